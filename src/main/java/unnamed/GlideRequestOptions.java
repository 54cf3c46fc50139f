/*
 * Subclasses RequestOptions so that each overridden public option method forwards to a helper,
 * which calls one superclass method of the same family and casts the result to
 * GlideRequestOptions. Chaining through the helpers therefore keeps the GlideRequestOptions type,
 * while the overrides still return RequestOptions. Helper names do not always echo the superclass
 * method they call, so the real mapping has to be read from the helper bodies.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public final class GlideRequestOptions extends RequestOptions implements Cloneable
{
    /**
     * The FloatRange annotation only informs lint; this class performs no range check of its own.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier)
    {
        return setSizeMultiplier(sizeMultiplier);
    }

    /**
     * Goes through setFallbackRes, which calls super.error(int), so the id becomes the error image
     * and no fallback is set.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions error(@DrawableRes int placeholderId)
    {
        return setFallbackRes(placeholderId);
    }

    /**
     * Goes through setPlaceholder to super.error(Drawable), so the drawable becomes the error
     * image, not the placeholder.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions error(@Nullable Drawable drawable)
    {
        return setPlaceholder(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions priority(@NonNull Priority priority)
    {
        return setPriority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions format(@NonNull DecodeFormat format)
    {
        return setDecodeFormat(format);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy)
    {
        return setDownsample(downsampleStrategy);
    }

    /**
     * Goes through setTransform to super.signature, so the key changes the cache signature and no
     * transformation is applied.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions signature(@NonNull Key transformation)
    {
        return setTransform(transformation);
    }

    /**
     * The raw Option and Object reach the generic setOptionValue unchecked, so nothing here ties
     * the value's type to the option.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions set(@NonNull Option option, @NonNull Object value)
    {
        return setOptionValue(option, value);
    }

    /**
     * The raw Transformation is narrowed to a Bitmap transformation by an unchecked conversion
     * when it reaches setBitmapTransform.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions transform(@NonNull Transformation transformation)
    {
        return setBitmapTransform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy)
    {
        return setDiskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions decode(@NonNull Class resourceClass)
    {
        return setResourceClass(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions skipMemoryCache(boolean skip)
    {
        return setSkipMemoryCache(skip);
    }

    /**
     * Reaches super.placeholder(int) through fallbackRes, a public helper that, unlike the rest,
     * has no set prefix.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions placeholder(@DrawableRes int placeholderId)
    {
        return fallbackRes(placeholderId);
    }

    /**
     * Reaches super.placeholder(Drawable) through setFallback, despite that helper's name.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions placeholder(@Nullable Drawable drawable)
    {
        return setFallback(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions apply(@NonNull BaseRequestOptions requestOptions)
    {
        return applyOptions(requestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache)
    {
        return setOnlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    /**
     * Both clone and d return setCopy, which casts super.clone; cloning keeps the runtime class,
     * so the copy is still a GlideRequestOptions.
     */
    @CheckResult
    @Override
    public RequestOptions clone()
    {
        return setCopy();
    }

    @CheckResult
    public RequestOptions d()
    {
        return setCopy();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions override(int width, int height)
    {
        return setOverrideSize(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions centerCrop()
    {
        return setCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions fitCenter()
    {
        return setFitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions centerInside()
    {
        return setCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions circleCrop()
    {
        return setCircleCrop();
    }

    /**
     * autoClone and lock go through setAutoClone and setLock to the superclass locking methods and
     * return their result cast to this class.
     */
    @NonNull
    @Override
    public RequestOptions autoClone()
    {
        return setAutoClone();
    }

    @NonNull
    @Override
    public RequestOptions lock()
    {
        return setLock();
    }


    /**
     * Each helper below calls exactly one superclass method and casts its result. The cast relies
     * on that method returning this instance or a clone of it.
     */
    @CheckResult
    @NonNull
    public GlideRequestOptions setSizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier)
    {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setSkipMemoryCache(boolean skip)
    {
        return (GlideRequestOptions) super.skipMemoryCache(skip);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setDiskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy)
    {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setPriority(@NonNull Priority priority)
    {
        return (GlideRequestOptions) super.priority(priority);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setPlaceholder(@Nullable Drawable placeholder)
    {
        return (GlideRequestOptions) super.error(placeholder);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setFallbackRes(@DrawableRes int placeholderId)
    {
        return (GlideRequestOptions) super.error(placeholderId);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setFallback(@Nullable Drawable drawable)
    {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions fallbackRes(@DrawableRes int placeholderId)
    {
        return (GlideRequestOptions) super.placeholder(placeholderId);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setOnlyRetrieveFromCache(boolean onlyRetrieveFromCache)
    {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setOverrideSize(int width, int height)
    {
        return (GlideRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setTransform(@NonNull Key transformations)
    {
        return (GlideRequestOptions) super.signature(transformations);
    }

    @CheckResult
    public GlideRequestOptions setCopy()
    {
        return (GlideRequestOptions) super.clone();
    }

    /**
     * Generic in Y, so a direct caller gets a value type that matches the option; the raw set
     * override bypasses that check.
     */
    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions setOptionValue(@NonNull Option<Y> option, @NonNull Y x) {
        return (GlideRequestOptions) super.set(option, x);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setResourceClass(@NonNull Class<?> resourceClass)
    {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setDecodeFormat(@NonNull DecodeFormat decodeFormat)
    {
        return (GlideRequestOptions) super.format(decodeFormat);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setDownsample(@NonNull DownsampleStrategy strategy)
    {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setCenterCrop()
    {
        return (GlideRequestOptions) super.centerCrop();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setFitCenter()
    {
        return (GlideRequestOptions) super.fitCenter();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setCenterInside()
    {
        return (GlideRequestOptions) super.centerInside();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setBitmapTransform(@NonNull Transformation<Bitmap> transformation)
    {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions setCircleCrop()
    {
        return (GlideRequestOptions) super.circleCrop();
    }

    /**
     * Merges the given options into this one through super.apply; the apply override reaches the
     * superclass only through this helper.
     */
    @CheckResult
    @NonNull
    public GlideRequestOptions applyOptions(@NonNull BaseRequestOptions<?> o)
    {
        return (GlideRequestOptions) super.apply(o);
    }

    @NonNull
    public GlideRequestOptions setAutoClone()
    {
        return (GlideRequestOptions) super.autoClone();
    }

    @NonNull
    public GlideRequestOptions setLock()
    {
        return (GlideRequestOptions) super.lock();
    }


}
