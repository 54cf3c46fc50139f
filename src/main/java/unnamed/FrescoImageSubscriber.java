/*
 * Shows a decoded Fresco result in an ImageView and reports outcomes to an ImageLoadCallback.
 * onNewResultImpl needs the context and view before the data source delivers, either from the
 * four-argument constructor or from the setters. An animated image becomes an AnimatedDrawable2
 * whose backend is wrapped by AnimationFrameHolder to override the loop count, and
 * AnimationCallbackAdapter forwards its events to the callback. A static bitmap is copied into the
 * view. Result and failure paths both end with loaded true, and width and height hold the image
 * size or zero.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.facebook.imagepipeline.drawable.DrawableFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;

public class FrescoImageSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>>
{
    /**
     * Marks that a result or failure was handled, not that an image was shown; the failure paths
     * set it as well.
     */
    protected boolean loaded = false;
    protected int width, height;
    private Context context;
    private int loopCount;
    private ImageLoadCallback callback;
    private ImageView view;

    /**
     * Leaves context and view null, so the setters must run before a result arrives or
     * onNewResultImpl reports onError.
     */
    public FrescoImageSubscriber()
    {
    }

    public FrescoImageSubscriber(Context context, ImageView view, int loopCount, ImageLoadCallback callback)
    {
        this.context = context;
        this.view = view;
        this.loopCount = loopCount;
        this.callback = callback;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    public void setView(ImageView view)
    {
        this.view = view;
    }

    public void setLoopCount(int loopCount)
    {
        this.loopCount = loopCount;
    }

    public void setCallback(ImageLoadCallback callback)
    {
        this.callback = callback;
    }

    @Override
    protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        // Returns before getResult is called, so no reference is taken that would need closing.
        if (context == null || view == null)
        {
            if(callback != null)
            {
                callback.onError();
            }
            LogUtil.log("ImageLoadManager -> FrescoImageLoader -> DefaultBaseDataSubscriber "," data is null,so that can not load img!");
            return;
        }
        // getResult gives this method a reference of its own; the finally block closes it after
        // the image has been shown or copied.
        CloseableReference<CloseableImage> reference = dataSource.getResult();
        if (reference != null) {
            try {
                CloseableImage result = reference.get();
                if (result instanceof CloseableAnimatedImage) {
                    CloseableAnimatedImage animatedImage = (CloseableAnimatedImage) result;
                    // With a null factory nothing is shown and no callback fires, yet the size is
                    // still recorded and loaded is set.
                    DrawableFactory drawableFactory = ImagePipelineFactory.getInstance().getAnimatedDrawableFactory(context);
                    if (drawableFactory != null)
                    {
                        AnimatedDrawable2 drawable = (AnimatedDrawable2) drawableFactory.createDrawable(animatedImage);
                        // Frames still come from the drawable's own backend; only the loop count
                        // it reports is replaced.
                        drawable.setAnimationBackend(new FrescoImageSubscriber.AnimationFrameHolder(drawable.getAnimationBackend(), loopCount));
                        view.setImageDrawable(drawable);
                        drawable.setAnimationListener(new FrescoImageSubscriber.AnimationCallbackAdapter(callback));
                        drawable.start();
                    }
                } else if (result instanceof CloseableStaticBitmap) {
                    CloseableStaticBitmap img = (CloseableStaticBitmap) result;
                    Bitmap bitmap = img.getUnderlyingBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // The view gets an immutable copy because the original bitmap belongs to
                        // the reference closed in finally; a null or recycled bitmap triggers
                        // onEmpty instead.
                        view.setImageBitmap(bitmap.copy(bitmap.getConfig(), false));
                    } else {
                        if (callback != null) {
                            callback.onEmpty();
                        }
                    }
                }
                // Reached for every result type, including one that is neither animated nor static
                // and therefore shows nothing.
                if (result != null) {
                    width = result.getWidth();
                    height = result.getHeight();
                }
                loaded = true;
            } catch (Exception e) {
                // Any exception, such as a failed drawable cast, zeroes the size and reports
                // onError.
                resetState();
                e.printStackTrace();
                if (callback != null) {
                    callback.onError();
                }
            } finally {
                if (reference != null) {
                    CloseableReference.closeSafely(reference);
                }
            }
        }
    }

    private void resetState()
    {
        width = 0;
        height = 0;
        loaded = true;
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        resetState();
        if (callback != null)  {
            callback.onError();
        }
    }

    // fixes the loop count of the animation
    static class AnimationFrameHolder extends AnimationBackendDelegate<AnimationBackend>
    {
        /**
         * Returned by getLoopCount in place of the wrapped backend's value; every other backend
         * call goes through AnimationBackendDelegate.
         */
        private int loopCount;

        AnimationFrameHolder(@Nullable AnimationBackend frameSource, int loopCount)
        {
            super(frameSource);
            this.loopCount = loopCount;
        }
        @Override
        public int getLoopCount()
        {
            return loopCount;
        }
    }
    /**
     * Forwards start, stop and frame events to the callback when it is non-null, and ignores
     * resets.
     */
    static class AnimationCallbackAdapter extends BaseAnimationListener
    {
        ImageLoadCallback callback;

        AnimationCallbackAdapter(ImageLoadCallback imageLoadCallback)
        {
            this.callback = imageLoadCallback;
        }

        @Override
        public void onAnimationStart(Drawable animatedDrawable)
        {
            LogUtil.log("ImageLoadManager -> FrescoImageLoader -> DefaultBaseDataSubscriber ", "onAnimationStart");
            if (callback != null)
            {
                callback.onStart();
            }
        }
        @Override
        public void onAnimationStop(Drawable animatedDrawable)
        {
            LogUtil.log("ImageLoadManager -> FrescoImageLoader -> DefaultBaseDataSubscriber ", "onAnimationStop");
            if (callback != null)
            {
                callback.onStop();
            }
        }
        @Override
        public void onAnimationFrame(Drawable animatedDrawable, int frameNumber)
        {
            if (callback != null)
            {
                // This listener is attached to the AnimatedDrawable2 built in onNewResultImpl, so
                // the cast matches that drawable.
                callback.onFrame((AnimatedDrawable2) animatedDrawable, frameNumber);
            }
        }
        @Override
        public void onAnimationReset(Drawable animatedDrawable)
        {
        }

    }
}
