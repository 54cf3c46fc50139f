/*
 * Builds and starts a Glide request from an ImageRequest. buildRequest picks the request scope in
 * the order fragment, activity, then context. execute adds the fade-in, transformation and
 * listener that an ImageLoadOption carries, and fills RequestOptions with its disk cache strategy
 * and priority. applySize, applyFormat and applyPlaceholder then adjust the request before the
 * options are merged. The load goes into the ImageView, else the Target, else a background submit.
 * Failures before loading reach the listener as a synthetic onLoadFailed through notifyError.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;

/**
 * Builder calls here are made for their effect and their return values are dropped, which this
 * lint suppression covers.
 */
@SuppressLint("CheckResult")
public class GlideLoadAction extends LoadAction
{
    public GlideLoadAction(ImageRequest options)
    {
        super(options);
    }

    @Override
    public void execute()
    {
        RequestListener<Drawable> listener = null;
        Target<Drawable> target = null;
        Transformation<Bitmap> transform = null;
        if (options instanceof ImageLoadOption)
        {
            listener = ((ImageLoadOption) options).getListener();
            target = ((ImageLoadOption) options).getTarget();
            transform = ((ImageLoadOption) options).getTransformation();
        }

        // With null options the instanceof check above has failed, so listener is null and
        // notifyError returns without notifying anyone.
        if (options == null)
        {
            notifyError(listener, "imageLoadOption is null", null);
            return;
        }
        Object imgUrl = options.getModel();
        int placeholderRes = options.getPlaceholderRes();
        // An empty string model is replaced by the boxed placeholder id, so Glide loads that
        // resource; a placeholder of 0 is passed on as the model.
        if (imgUrl instanceof String && TextUtils.isEmpty((String) imgUrl))
        {
            imgUrl = placeholderRes;
        }
        RequestBuilder<Drawable> requestBuilder = buildRequest(options, imgUrl, listener);
        // Every null result from buildRequest has already been reported to the listener, so a
        // non-null listener gets a second onLoadFailed here.
        if (requestBuilder == null)
        {
            notifyError(listener, "requestBuilder is null", null);
            return;
        }

        if (options instanceof ImageLoadOption && ((ImageLoadOption) options).isFadeIn())
        {
            requestBuilder.transition(new DrawableTransitionOptions().transition(R.anim.glide_load_img_alpa));
        }
        if (transform != null)
        {
            requestBuilder.transform(transform);
        }

        if (listener != null)
        {
            requestBuilder.listener(listener);
        }

        RequestOptions requestOptions = new RequestOptions();
        if (options instanceof ImageLoadOption)
        {
            requestOptions.diskCacheStrategy(((ImageLoadOption)options).getDiskCacheStrategy());
            requestOptions.priority(((ImageLoadOption)options).getPriority());
        }

        Context context = options.getContext();
        // buildRequest has already run with the request's own context; the application context
        // here serves only the size and placeholder lookups.
        if (context == null)
        {
            context = IfengNewsApp.getInstance().getApplicationContext();
        }

        applySize(imgUrl, requestBuilder, context);
        applyFormat(imgUrl, requestBuilder);
        // applyPlaceholder writes into requestOptions, which reaches the builder only at the apply
        // call below.
        applyPlaceholder(placeholderRes, context, requestOptions);

        requestBuilder.apply(requestOptions);

        ImageView imageView = options.getImageView();

        // An ImageView takes precedence over a Target; with neither, submit starts the load
        // without a display target.
        if (imageView != null)
        {
            requestBuilder.into(imageView);
        }
        else if (target != null)
        {
            requestBuilder.into(target);
        }
        else
        {
            requestBuilder.submit();
        }
    }

    private void applyFormat(Object imgUrl, RequestBuilder<Drawable> requestBuilder)
    {
        if (options instanceof ImageLoadOption)
        {
            DecodeFormat decodeFormat = ((ImageLoadOption)options).getDecodeFormat();
            if (decodeFormat != null)
            {
                requestBuilder.format(decodeFormat);
            }
        }

        // Evaluated after the requested format, so below API 23 a String URL matched by UrlFilter
        // ends with PREFER_ARGB_8888 whatever format was asked for.
        boolean needOptimize = Build.VERSION.SDK_INT < 23
                && imgUrl instanceof String
                && UrlFilter.matches((String)imgUrl);
        if (needOptimize)
        {
            requestBuilder.format(DecodeFormat.PREFER_ARGB_8888);
        }
    }

    private void applySize(Object imgUrl, RequestBuilder<Drawable> requestBuilder, Context context)
    {
        if (!(options instanceof ImageLoadOption))
        {
            return;
        }
        int width = ((ImageLoadOption) options).getWidth();
        int height = ((ImageLoadOption) options).getHeight();
        // Each side must be positive or Integer.MIN_VALUE, which is Glide's Target.SIZE_ORIGINAL.
        // For example, setSize(200, 0) skips the override and falls through to URL parsing.
        if ((height > 0 || height == Integer.MIN_VALUE) && (width > 0
                || width == Integer.MIN_VALUE))
        {
            requestBuilder.override(width, height);
        }
        else if (((ImageLoadOption) options).isParseSizeFromUrl() && imgUrl instanceof String && !TextUtils.isEmpty((String) imgUrl))
        {
            int[] size = parseSizeFromUrl((String) imgUrl);
            if (size != null && size.length == 2)
            {
                int overrideWidth = size[0];
                int overrideHeight = size[1];
                // Parsed sizes count only when positive and strictly smaller than the screen. For
                // example, pic_w3000_h200.jpg on a screen narrower than 3000 pixels gets no
                // override.
                if (overrideWidth > 0 && overrideWidth < ScreenUtil.getScreenWidth(context) && overrideHeight > 0 && overrideHeight < ScreenUtil.getScreenHeight(
                        context))
                {
                    requestBuilder.override(overrideWidth, overrideHeight);
                    LogUtil.log("ImageLoadManager -> GlideImageLoader ", "imageUrl:" + imgUrl + ",override width:" + overrideWidth + ",height:" + overrideHeight);
                }
            }
        }
    }

    private void applyPlaceholder(int placeholderRes, Context context, RequestOptions requestOptions)
    {
        // An unset error resource becomes a transparent color, so every load on LOLLIPOP or later
        // has an error drawable; below LOLLIPOP neither placeholder nor error is set.
        int errorRes = options.getErrorRes();
        if (errorRes == 0)
        {
            errorRes = R.color.transparent;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            if (placeholderRes == errorRes)
            {
                // Equal ids share one drawable instance for the placeholder and the error slot.
                Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), errorRes, context.getTheme());
                requestOptions.error(drawable);
                requestOptions.placeholder(drawable);
            }
            else
            {
                requestOptions.error(ResourcesCompat.getDrawable(context.getResources(), errorRes, context.getTheme()));
                try
                {
                    // getResourceName throws Resources.NotFoundException for an unknown id such as
                    // 0. The catch absorbs it, leaving no placeholder while the error drawable
                    // stays set.
                    boolean isPlaceHolderResValid = !TextUtils.isEmpty(context.getResources().getResourceName(placeholderRes));
                    if (isPlaceHolderResValid)
                    {
                        requestOptions.placeholder(ResourcesCompat.getDrawable(context.getResources(), placeholderRes, context.getTheme()));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null after notifying the listener when the chosen scope is invalid or Glide throws.
     * The logged entry is a concatenated, always non-empty String, so RecentUrlLog keeps it even
     * for an Integer model.
     */
    private static RequestBuilder<Drawable> buildRequest(@NonNull ImageRequest options, Object imgUrl, RequestListener<Drawable> loadCallback)
    {
        RequestBuilder<Drawable> requestBuilder = null;
        try
        {
            Fragment fragment = null;
            Activity activity = null;
            if (options instanceof ImageLoadOption)
            {
                fragment = ((ImageLoadOption) options).getFragment();
                activity = ((ImageLoadOption) options).getActivity();
            }

            Context context = options.getContext();

            // The fragment is checked first, so a fragment set on a builder built from an activity
            // outranks that activity.
            if (fragment != null)
            {
                if (!ActivityUtil.isInvalid(fragment))
                {
                    RecentUrlLog.record("glide ->" + imgUrl);
                    requestBuilder = Glide.with(fragment).load(imgUrl);
                }
                else
                {
                    notifyError(loadCallback, "fragment is not valid", null);
                }
            }
            else if (activity != null)
            {
                if (!ActivityUtil.isInvalid(activity))
                {
                    RecentUrlLog.record("glide ->" + imgUrl);
                    requestBuilder = Glide.with(activity).load(imgUrl);
                }
                else
                {
                    notifyError(loadCallback, "activity is not valid", null);
                }
            }
            else if (context != null)
            {
                if (isContextValid(context))
                {
                    RecentUrlLog.record("glide ->" + imgUrl);
                    requestBuilder = Glide.with(context).load(imgUrl);
                }
                else
                {
                    notifyError(loadCallback, "context is not valid", null);
                }
            }
            else
            {
                notifyError(loadCallback, "fragment&activity&context is not valid", null);
            }
        }
        catch (Exception e)
        {
            LogUtil.log("ImageLoadManager -> GlideImageLoader ", " loadImageWithTransForm  catch exception ");
            e.printStackTrace();
            notifyError(loadCallback, e.getMessage(), e);
        }
        return requestBuilder;
    }

    /**
     * Wraps the message, together with the cause when one is given, in a GlideException and calls
     * onLoadFailed with a null model and target and isFirstResource false; an empty message gets a
     * default text.
     */
    private static void notifyError(RequestListener<Drawable> loadCallback, String message, Throwable e)
    {
        if (loadCallback == null)
        {
            return;
        }
        if (TextUtils.isEmpty(message))
        {
            message = "unkown error";
        }
        if (e != null)
        {
            loadCallback.onLoadFailed(new GlideException(message, e), null, null, false);
        }
        else
        {
            loadCallback.onLoadFailed(new GlideException(message), null, null, false);
        }
    }

    // reads width and height from a file name like name_w<width>_h<height>.ext
    private static int[] parseSizeFromUrl(String imgUrl)
    {
        // For example, pic_w300_h200.jpg splits on _w, _h and dots into pic, 300, 200 and jpg,
        // giving {300, 200}. Any other piece count, such as a name with a second dot, returns
        // null, and a non-numeric piece fails in parseInt, is caught and also returns null.
        try
        {
            String fileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
            if (!TextUtils.isEmpty(fileName) && fileName.contains("_w") && fileName.contains("_h"))
            {
                String[] sizes = fileName.split("_w|_h|\\.");
                if (sizes.length == 4)
                {
                    return new int[]{Integer.parseInt(sizes[1]), Integer.parseInt(sizes[2])};
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only an Activity context can fail here; any other non-null context, such as the application
     * context, passes.
     */
    public static boolean isContextValid(Context context)
    {
        if (context == null)
        {
            return false;
        }
        if (context instanceof Activity)
        {
            return !ActivityUtil.isInvalid((Activity) context);
        }
        return true;
    }
}
