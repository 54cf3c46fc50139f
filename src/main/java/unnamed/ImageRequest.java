/*
 * Describes one image load: context, model, target view, placeholder and error resources, and
 * whether the bitmap-only path is wanted. Builder takes its own subclass as T, so its setters
 * return the subclass builder and UriBuilder can chain its own setters after the shared ones.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

public class ImageRequest {
    protected boolean bitmapOnly;
    protected Context context;
    protected Object model;
    protected ImageView imageView;
    protected int placeholderRes;
    protected int errorRes;

    /**
     * A null builder leaves every field at its default: null references, zero resources and
     * bitmapOnly false.
     */
    public ImageRequest(Builder builder) {
        if (builder == null) {
            return;
        }
        bitmapOnly = builder.bitmapOnly;
        this.context = builder.context;
        this.model = builder.model;
        this.imageView = builder.imageView;
        this.placeholderRes = builder.placeholderRes;
        this.errorRes = builder.errorRes;
    }

    public Context getContext() {
        return context;
    }

    public Object getModel() {
        return model;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public int getErrorRes() {
        return errorRes;
    }

    public boolean isBitmapOnly() {
        return bitmapOnly;
    }

    public static class Builder<T extends Builder> {
        protected boolean bitmapOnly;
        protected Context context;
        protected Object model;
        protected ImageView imageView;
        private int placeholderRes;
        private int errorRes;

        /**
         * Leaves context and model null; the caller must fill them through subclass fields.
         */
        public Builder() {
        }

        public Builder(Context context, Object model) {
            this.context = context;
            this.model = model;
        }

        public T setImageView(final ImageView imageView) {
            this.imageView = imageView;
            // The unchecked cast holds only when T is the builder's own class, as UriBuilder
            // declares.
            return (T) this;
        }

        public T setPlaceholderRes(final int placeholderRes) {
            this.placeholderRes = placeholderRes;
            return (T) this;
        }

        public T setErrorRes(final int errorRes) {
            this.errorRes = errorRes;
            return (T) this;
        }

        public ImageRequest build() {
            return new ImageRequest(this);
        }
    }
}
