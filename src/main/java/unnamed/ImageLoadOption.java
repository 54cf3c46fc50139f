/*
 * Extends ImageRequest with the Glide settings that GlideLoadAction reads, such as explicit size,
 * caching, decode format, and the fragment or activity scope. Values are gathered on the nested
 * Builder and copied once by the constructor. After that, only the transformation can change,
 * through setTransformation.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageLoadOption extends ImageRequest
{
    private Priority priority;
    private boolean fadeIn;
    /**
     * Zero unless setSize was called; GlideLoadAction applies an explicit size only when both
     * sides are positive or Integer.MIN_VALUE.
     */
    private int width;
    private int height;
    private DiskCacheStrategy diskCacheStrategy;
    private DecodeFormat decodeFormat;
    /**
     * Consulted by GlideLoadAction only when width and height do not qualify as an explicit size.
     */
    private boolean parseSizeFromUrl;
    private Fragment fragment;
    private Activity activity;
    /**
     * Also receives the synthetic failures that GlideLoadAction raises before a request starts.
     */
    private RequestListener<Drawable> listener;
    private Target<Drawable> target;
    private Transformation<Bitmap> transformation;

    /**
     * A null builder is still passed to super first, and every field here then keeps its Java
     * default of null, false or zero.
     */
    public ImageLoadOption(Builder builder)
    {
        super(builder);
        if (builder == null)
        {
            return;
        }
        this.activity = builder.activity;
        this.fragment = builder.fragment;
        this.priority = builder.priority;
        this.fadeIn = builder.fadeIn;
        this.width = builder.width;
        this.height = builder.height;
        this.diskCacheStrategy = builder.diskCacheStrategy;
        this.decodeFormat = builder.decodeFormat;
        this.parseSizeFromUrl = builder.parseSizeFromUrl;
        this.listener = builder.listener;
        this.target = builder.target;
        this.transformation = builder.transformation;
    }

    public Priority getPriority()
    {
        return priority;
    }

    public boolean isFadeIn()
    {
        return fadeIn;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public DiskCacheStrategy getDiskCacheStrategy()
    {
        return diskCacheStrategy;
    }

    public DecodeFormat getDecodeFormat()
    {
        return decodeFormat;
    }

    public boolean isParseSizeFromUrl()
    {
        return parseSizeFromUrl;
    }

    public Activity getActivity()
    {
        return activity;
    }

    public Fragment getFragment()
    {
        return fragment;
    }

    public RequestListener<Drawable> getListener()
    {
        return listener;
    }

    public Target<Drawable> getTarget()
    {
        return target;
    }

    public Transformation<Bitmap> getTransformation()
    {
        return transformation;
    }

    /**
     * The only mutator after construction; it affects loads executed after the call.
     */
    public void setTransformation(Transformation<Bitmap> transformation)
    {
        this.transformation = transformation;
    }

    /**
     * Always false for this type, whatever value the builder's bitmapOnly field holds.
     */
    @Override
    public boolean isBitmapOnly()
    {
        return false;
    }

    public static class Builder extends ImageRequest.Builder<Builder>
    {
        private Priority priority;
        private boolean fadeIn;
        private int width;
        private int height;
        private DiskCacheStrategy diskCacheStrategy;
        private DecodeFormat decodeFormat;
        private boolean parseSizeFromUrl;
        private Activity activity;
        private Fragment fragment;
        private RequestListener<Drawable> listener;
        private Target<Drawable> target;
        private Transformation<Bitmap> transformation;

        /**
         * Defaults to NORMAL priority and DiskCacheStrategy.NONE. The activity doubles as the context, and
         * buildRequest prefers it over the context when no fragment is set.
         */
        public Builder(Activity activity, Object model)
        {
            this.priority = Priority.NORMAL;
            this.diskCacheStrategy = DiskCacheStrategy.NONE;
            this.activity = activity;
            this.model = model;
            this.bitmapOnly = false;
            this.context = activity;
        }
        /**
         * Only this constructor calls the superclass constructor with context and model; the other
         * two assign model and bitmapOnly directly to the inherited fields.
         */
        public Builder(Context context, Object model)
        {
            super(context, model);
            this.priority = Priority.NORMAL;
            this.diskCacheStrategy = DiskCacheStrategy.NONE;
            this.bitmapOnly = false;
        }

        /**
         * Assigns no context. When getContext then returns null, GlideLoadAction uses the
         * application context for size and placeholder work while Glide stays scoped to the
         * fragment.
         */
        public Builder(Fragment fragment, Object model)
        {
            this.priority = Priority.NORMAL;
            this.diskCacheStrategy = DiskCacheStrategy.NONE;
            this.fragment = fragment;
            this.model = model;
            this.bitmapOnly = false;
        }

        public ImageLoadOption.Builder setPriority(Priority priority)
        {
            this.priority = priority;
            return this;
        }

        public ImageLoadOption.Builder setFadeIn(boolean fadeIn)
        {
            this.fadeIn = fadeIn;
            return this;
        }

        /**
         * Integer.MIN_VALUE on a side requests the original size; zero or another negative value
         * leaves sizing to URL parsing or to Glide.
         */
        public ImageLoadOption.Builder setSize(int width, int height)
        {
            this.width = width;
            this.height = height;
            return this;
        }

        public ImageLoadOption.Builder setDiskCacheStrategy(DiskCacheStrategy strategy)
        {
            this.diskCacheStrategy = strategy;
            return this;
        }

        public ImageLoadOption.Builder setDecodeFormat(DecodeFormat format)
        {
            this.decodeFormat = format;
            return this;
        }

        public ImageLoadOption.Builder setParseSizeFromUrl(boolean sizeFromUrl)
        {
            this.parseSizeFromUrl = sizeFromUrl;
            return this;
        }

        /**
         * A fragment set here outranks the activity from the Activity constructor when
         * buildRequest chooses the Glide scope.
         */
        public ImageLoadOption.Builder setFragment(Fragment fragment)
        {
            this.fragment = fragment;
            return this;
        }

        public ImageLoadOption.Builder setListener(RequestListener<Drawable> listener)
        {
            this.listener = listener;
            return this;
        }

        public ImageLoadOption.Builder setTarget(Target<Drawable> target)
        {
           this.target = target;
           return this;
        }

        public ImageLoadOption.Builder setTransformation(Transformation<Bitmap> transformation)
        {
            this.transformation = transformation;
            return this;
        }

        /**
         * Returns the same object as create, typed as ImageRequest to satisfy the superclass
         * builder.
         */
        @Override
        public ImageRequest build()
        {
            return create();
        }

        public ImageLoadOption create()
        {
            return new ImageLoadOption(this);
        }
    }
}
