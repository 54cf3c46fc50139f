package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

public class UriImageRequest extends ImageRequest {
    private int thumbnailRes;
    private ImageLoadCallback transformation;
    private Uri uri;
    private FrescoImageSubscriber listener;

    public UriImageRequest(UriBuilder builder) {
        super(builder);
        // The superclass has already copied the shared fields; a null builder leaves the subclass
        // fields at their defaults.
        if (builder == null) {
            return;
        }
        if (builder.model instanceof Uri) {
            this.uri = (Uri) builder.model;
        }
        // A null or non-Uri model with a placeholder, say placeholderRes set and model null, loads
        // the placeholder's Uri instead; a placeholder of 0 means none.
        if (uri == null && placeholderRes != 0) {
            uri = ResourceUtil.toUri(placeholderRes);
        }
        thumbnailRes = builder.thumbnailRes;
        transformation = builder.transformation;
        listener = builder.listener;
    }

    public int getThumbnailRes() {
        return thumbnailRes;
    }

    public ImageLoadCallback getTransformation() {
        return transformation;
    }

    public Uri getUri() {
        return uri;
    }

    public FrescoImageSubscriber getListener() {
        return listener;
    }

    @Override
    public Object getModel() {
        return getUri();
    }

    public static class UriBuilder extends Builder<UriBuilder> {
        private int thumbnailRes;
        private ImageLoadCallback transformation;
        private FrescoImageSubscriber listener;

        public UriBuilder(Context context, Object model) {
            super(context, model);
            Uri modelUri = null;
            if (model instanceof Uri) {
                modelUri = (Uri) model;
            } else if (model instanceof String && !TextUtils.isEmpty((String) model)) {
                final String url = (String) model;
                modelUri = URLUtil.isValidUrl(url) ? Uri.parse(url) : Uri.parse("file://" + model);
            } else if (model instanceof Integer) {
                modelUri = ResourceUtil.toUri((int) model);
            }
            this.model = modelUri;
            // Forces the bitmap-only route in ImageLoader.loadRequest.
            bitmapOnly = true;
        }

        public UriBuilder setThumbnailRes(int thumbnailRes) {
            this.thumbnailRes = thumbnailRes;
            return this;
        }

        public UriBuilder setTransformation(ImageLoadCallback transformation) {
            this.transformation = transformation;
            return this;
        }

        /**
         * The listener copies the context, view, transformation and thumbnailRes as they are at
         * this moment. Call setImageView, setTransformation and setThumbnailRes first, because
         * later changes do not reach it. thumbnailRes is passed on as the loop count.
         */
        public UriBuilder setListener(FrescoImageSubscriber listener) {
            this.listener = listener;
            if (this.listener != null) {
                this.listener.setContext(this.context);
                this.listener.setView(this.imageView);
                this.listener.setCallback(this.transformation);
                this.listener.setLoopCount(this.thumbnailRes);
            }
            return this;
        }

        @Override
        public ImageRequest build() {
            // Callers that hold only a Builder still get a UriImageRequest.
            return buildUriRequest();
        }

        public UriImageRequest buildUriRequest() {
            return new UriImageRequest(this);
        }
    }
}
