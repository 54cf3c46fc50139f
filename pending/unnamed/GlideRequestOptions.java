package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Typed wrapper over ne. Each inherited method is overridden to go through a named method, which
 * calls the same superclass method and casts the result to this class.
 */
public final class GlideRequestOptions extends ne implements Cloneable
{
    /**
     * Every override below calls a named method, and each named method calls super rather than
     * this. Calling an override from a named method would recurse without end.
     */
    @Override
    @CheckResult
    @NonNull
    public my a(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier)
    {
        return setSizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public my a(@DrawableRes int placeholderId)
    {
        // Routes to super.a(int) through setFallbackRes. The name does not change which superclass
        // method runs.
        return setFallbackRes(placeholderId);
    }

    @Override
    @CheckResult
    @NonNull
    public my a(@Nullable Drawable drawable)
    {
        // Routes to super.a(Drawable), while b(Drawable) below routes to super.b(Drawable).
        return setPlaceholder(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public my a(@NonNull Priority priority)
    {
        return setPriority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public my a(@NonNull DecodeFormat format)
    {
        return setDecodeFormat(format);
    }

    @Override
    @CheckResult
    @NonNull
    public my a(@NonNull DownsampleStrategy downsampleStrategy)
    {
        return setDownsample(downsampleStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public my a(@NonNull ft transformation)
    {
        return setTransform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public my a(@NonNull fu option, @NonNull Object value)
    {
        return setOptionValue(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public my a(@NonNull fy transformation)
    {
        return setBitmapTransform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public my a(@NonNull gz strategy)
    {
        return setDiskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public my a(@NonNull Class resourceClass)
    {
        return setResourceClass(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public my a(boolean skip)
    {
        return setSkipMemoryCache(skip);
    }

    @Override
    @CheckResult
    @NonNull
    public my b(@DrawableRes int placeholderId)
    {
        return fallbackRes(placeholderId);
    }

    @Override
    @CheckResult
    @NonNull
    public my b(@Nullable Drawable drawable)
    {
        return setFallback(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public my b(@NonNull my requestOptions)
    {
        return applyOptions(requestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public my b(boolean onlyRetrieveFromCache)
    {
        return setOnlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    /**
     * clone() and d() share setCopy, so both return what super.d() returns, cast to this class.
     */
    @CheckResult
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return setCopy();
    }

    @CheckResult
    @Override
    public my d()
    {
        return setCopy();
    }

    @Override
    @CheckResult
    @NonNull
    public my e(int width, int height)
    {
        return setOverrideSize(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public my g()
    {
        return setCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public my h()
    {
        return setFitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public my i()
    {
        return setCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public my j()
    {
        return setCircleCrop();
    }

    @NonNull
    @Override
    public my k()
    {
        return setAutoClone();
    }

    @NonNull
    @Override
    public my l()
    {
        return setLock();
    }


    /**
     * Each named method casts the superclass result. If that result were not an instance of this
     * class, the cast would throw ClassCastException.
     */
    @CheckResult
    @NonNull
    public GlideRequestOptions setSizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier)
    {
        return (GlideRequestOptions) super.a(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setSkipMemoryCache(boolean skip)
    {
        return (GlideRequestOptions) super.a(skip);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setDiskCacheStrategy(@NonNull gz diskCacheStrategy)
    {
        return (GlideRequestOptions) super.a(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setPriority(@NonNull Priority priority)
    {
        return (GlideRequestOptions) super.a(priority);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setPlaceholder(@Nullable Drawable placeholder)
    {
        return (GlideRequestOptions) super.a(placeholder);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setFallbackRes(@DrawableRes int placeholderId)
    {
        return (GlideRequestOptions) super.a(placeholderId);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setFallback(@Nullable Drawable drawable)
    {
        return (GlideRequestOptions) super.b(drawable);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions fallbackRes(@DrawableRes int placeholderId)
    {
        return (GlideRequestOptions) super.b(placeholderId);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setOnlyRetrieveFromCache(boolean onlyRetrieveFromCache)
    {
        return (GlideRequestOptions) super.b(onlyRetrieveFromCache);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setOverrideSize(int width, int height)
    {
        return (GlideRequestOptions) super.e(width, height);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setTransform(@NonNull ft transformations)
    {
        return (GlideRequestOptions) super.a(transformations);
    }

    @CheckResult
    public GlideRequestOptions setCopy()
    {
        return (GlideRequestOptions) super.d();
    }

    /**
     * The generic signature ties the value type to the option type. The a(fu, Object) override
     * above accepts any Object through a raw type.
     */
    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions setOptionValue(@NonNull fu<Y> option, @NonNull Y x) {
        return (GlideRequestOptions) super.a(option, x);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setResourceClass(@NonNull Class<?> resourceClass)
    {
        return (GlideRequestOptions) super.a(resourceClass);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setDecodeFormat(@NonNull DecodeFormat decodeFormat)
    {
        return (GlideRequestOptions) super.a(decodeFormat);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setDownsample(@NonNull DownsampleStrategy strategy)
    {
        return (GlideRequestOptions) super.a(strategy);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setCenterCrop()
    {
        return (GlideRequestOptions) super.g();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setFitCenter()
    {
        return (GlideRequestOptions) super.h();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setCenterInside()
    {
        return (GlideRequestOptions) super.i();
    }

    /**
     * Takes fy<Bitmap>, while the a(fy) override passes a raw fy, so any fy reaches here
     * unchecked.
     */
    @CheckResult
    @NonNull
    public GlideRequestOptions setBitmapTransform(@NonNull fy<Bitmap> transformation)
    {
        return (GlideRequestOptions) super.a(transformation);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setCircleCrop()
    {
        return (GlideRequestOptions) super.j();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions applyOptions(@NonNull my<?> o)
    {
        return (GlideRequestOptions) super.b(o);
    }

    @NonNull
    public GlideRequestOptions setAutoClone()
    {
        return (GlideRequestOptions) super.k();
    }

    @NonNull
    public GlideRequestOptions setLock()
    {
        return (GlideRequestOptions) super.l();
    }


}
