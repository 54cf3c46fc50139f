/*
 * Starts a Fresco fetch for one request. execute reads the context and view and resolves a URI
 * through resolveUri. For a UriImageRequest it also takes that request's subscriber, loop count
 * and callback. loadImage then fetches the decoded image and subscribes on the UI-thread executor.
 * A missing context, view or URI, or an exception while starting the fetch, is reported through
 * the callback's onError.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.util.UriUtil;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class FrescoLoadAction extends LoadAction
{
    public FrescoLoadAction(ImageRequest options)
    {
        super(options);
    }

    @Override
    public void execute()
    {
        if (options == null)
        {
            return;
        }

        Context context = options.getContext();
        ImageView imageView = options.getImageView();
        Uri uri = resolveUri();

        FrescoImageSubscriber listener = null;
        ImageLoadCallback imageLoadCallback = null;
        // Other request types keep a loop count of 0 and have no subscriber or callback, so their
        // failures are not reported to anyone.
        int loopCount = 0;
        if (options instanceof UriImageRequest)
        {
            listener = ((UriImageRequest) options).getListener();
            // The value of getThumbnailRes is used as the animation loop count.
            loopCount = ((UriImageRequest) options).getThumbnailRes();
            imageLoadCallback = ((UriImageRequest) options).getTransformation();
        }

        loadImage(context, imageView, uri, loopCount, listener, imageLoadCallback);
    }

    private void loadImage(Context context, ImageView imageView, Uri uri, int loopCount, FrescoImageSubscriber listener, ImageLoadCallback imageLoadCallback)
    {
        if (context == null || imageView == null || uri == null)
        {
            if (imageLoadCallback != null)
            {
                imageLoadCallback.onError();
            }
            return;
        }

        // A caller-supplied subscriber is used as is, with its own context, view and callback;
        // these arguments only configure a newly created one.
        FrescoImageSubscriber subscriber = (listener != null) ? listener : new FrescoImageSubscriber(context, (ImageView) imageView, loopCount, imageLoadCallback);

        ImageDecodeOptionsBuilder imageRequestConfig = new ImageDecodeOptionsBuilder<>();
        imageRequestConfig.setDecodePreviewFrame(true);
        imageRequestConfig.setBitmapConfig(Bitmap.Config.ARGB_8888);
        try
        {
            LogUtil.log("ImageLoadManager -> FrescoImageLoader ", uri.toString());
            RecentUrlLog.record("fresco ->" + uri.toString());
            // The UI-thread immediate executor delivers subscriber callbacks on the main thread,
            // where the subscriber sets the ImageView.
            ImagePipelineFactory.getInstance().getImagePipeline().fetchDecodedImage(
                    ImageRequestBuilder.newBuilderWithSource(uri)
                            .setImageDecodeOptions(new ImageDecodeOptions(imageRequestConfig)).build(), context
            ).subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (imageLoadCallback != null)
            {
                imageLoadCallback.onError();
            }
        }
    }

    private Uri resolveUri()
    {
        Uri uri = null;
        Object imgUrl;
        if (options == null)
        {
            return null;
        }
        if (options instanceof UriImageRequest)
        {
            // A URI on a UriImageRequest takes priority; the model is read only when that URI is
            // null.
            uri = ((UriImageRequest) options).getUri();
        }
        if (uri == null)
        {
            imgUrl = options.getModel();
            if (imgUrl instanceof Uri)
            {
                uri = (Uri) imgUrl;
            }
            else if (imgUrl instanceof String && !TextUtils.isEmpty((String) imgUrl))
            {
                uri = Uri.parse((String) imgUrl);
            }
            else if (imgUrl instanceof Integer)
            {
                // An Integer model is treated as a resource id and turned into a resource URI.
                uri = UriUtil.getUriForResourceId((int) imgUrl);
            }
            else if (options.getPlaceholderRes() != 0)
            {
                // Reached only when the model is null, an empty string or an unhandled type; with
                // a zero placeholder the URI stays null and loadImage reports onError.
                uri = UriUtil.getUriForResourceId(Integer.valueOf(options.getPlaceholderRes()));
            }
        }

        return uri;
    }
}
