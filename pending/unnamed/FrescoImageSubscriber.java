package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * Shows a Fresco result in an ImageView. Animated results get a fixed loop count; static ones are
 * set as a bitmap.
 */
public class FrescoImageSubscriber extends rq<qw<ym>>
{
    protected boolean loaded = false;
    protected int width, height;
    private Context context;
    private int loopCount;
    private ImageLoadCallback callback;
    private ImageView view;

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

    /**
     * Without a context or view nothing is drawn, the callback gets onError, and loaded is left
     * unchanged.
     */
    @Override
    protected void e(rr<qw<ym>> dataSource) {
        if (context == null || view == null)
        {
            if(callback != null)
            {
                callback.onError();
            }
            LogUtil.log("ImageLoadManager -> FrescoImageLoader -> DefaultBaseDataSubscriber "," data is null,so that can not load img!");
            return;
        }
        qw<ym> reference = dataSource.d();
        // A null reference is ignored: no callback fires and loaded stays as it was.
        if (reference != null) {
            try {
                ym result = reference.b();
                if (result instanceof yk) {
                    yk animatedImage = (yk) result;
                    yj drawableFactory = sa.a().b(context);
                    // If no drawable factory is returned, the animated image is not shown and no
                    // callback fires.
                    if (drawableFactory != null)
                    {
                        uz drawable = (uz) drawableFactory.b(animatedImage);
                        // The loop-count holder and the callback adapter are both attached before
                        // start().
                        drawable.a(new FrescoImageSubscriber.AnimationFrameHolder(drawable.b(), loopCount));
                        view.setImageDrawable(drawable);
                        drawable.a(new FrescoImageSubscriber.AnimationCallbackAdapter(callback));
                        drawable.start();
                    }
                } else if (result instanceof yn) {
                    yn img = (yn) result;
                    Bitmap bitmap = img.h();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        view.setImageBitmap(bitmap);
                    } else {
                        if (callback != null) {
                            callback.onEmpty();
                        }
                    }
                }
                if (result != null) {
                    width = result.a();
                    height = result.b();
                }
                // Set even when the result matched neither image type and nothing was drawn.
                loaded = true;
            } catch (Exception e) {
                resetState();
                e.printStackTrace();
                if (callback != null) {
                    callback.onError();
                }
            } finally {
                // Runs on every path, including exceptions, so qw.c always receives the reference
                // taken above.
                if (reference != null) {
                    qw.c(reference);
                }
            }
        }
    }

    /**
     * loaded is true after a failure as well. It marks a finished attempt, and a width and height
     * of 0 mark the failure.
     */
    private void resetState()
    {
        width = 0;
        height = 0;
        loaded = true;
    }

    @Override
    protected void f(rr<qw<ym>> dataSource) {
        resetState();
        if (callback != null)  {
            callback.onError();
        }
    }

    // fixes the loop count of the animation
    static class AnimationFrameHolder extends uj
    {
        private int loopCount;

        AnimationFrameHolder(@Nullable ui frameSource, int loopCount)
        {
            super(frameSource);
            this.loopCount = loopCount;
        }
        /**
         * Returns the stored count regardless of the wrapped frame source.
         */
        @Override
        public int e()
        {
            return loopCount;
        }
    }
    static class AnimationCallbackAdapter implements va
    {
        ImageLoadCallback callback;

        AnimationCallbackAdapter(ImageLoadCallback imageLoadCallback)
        {
            this.callback = imageLoadCallback;
        }

        @Override
        public void a(uz animatedDrawable)
        {
            LogUtil.log("ImageLoadManager -> FrescoImageLoader -> DefaultBaseDataSubscriber ", "onAnimationStart");
            if (callback != null)
            {
                callback.onStart();
            }
        }
        @Override
        public void b(uz animatedDrawable)
        {
            LogUtil.log("ImageLoadManager -> FrescoImageLoader -> DefaultBaseDataSubscriber ", "onAnimationStop");
            if (callback != null)
            {
                callback.onStop();
            }
        }
        @Override
        public void a(uz animatedDrawable, int frameNumber)
        {
            if (callback != null)
            {
                callback.onFrame(animatedDrawable, frameNumber);
            }
        }
        /**
         * Left empty, so this event never reaches ImageLoadCallback.
         */
        @Override
        public void c(uz animatedDrawable)
        {
        }

    }
}
