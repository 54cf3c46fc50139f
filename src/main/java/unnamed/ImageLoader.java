/*
 * Static entry points for image loading, mostly on Glide. loadRequest routes a request by its
 * bitmapOnly flag to one of two LoadAction implementations. The shape helpers set a transformation
 * on an ImageLoadOption and then route it the same way, while loadWithCorner always uses the Glide
 * action. Other helpers load a bitmap into a callback, download or preload the original file into
 * Glide's cache, pause, resume or clear requests for a context, view or fragment, and clear an
 * app-wide image cache.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tortemex.news2.IfengNewsApp;

import java.io.File;

public class ImageLoader {

    // 提交图片加载请求
    public static void loadRequest(ImageRequest request) {
        if (request == null) {
            return;
        }
        // Bitmap-only requests, which UriBuilder always produces, go to the non-Glide action; all
        // others go to GlideLoadAction.
        if (request.isBitmapOnly()) {
            runRequest(new FrescoLoadAction(request));
        } else {
            runRequest(new GlideLoadAction(request));
        }
    }

    // 以指定宽高显示图片
    public static void loadResized(ImageLoadOption kitBuilder, int width, int height) {
        // A null option still reaches loadRequest, which returns on null.
        if (kitBuilder != null) {
            kitBuilder.setTransformation(new SizeTransform(width, height, false));
        }
        loadRequest(kitBuilder);
    }

    // 无圆角的方形
    public static void loadPlain(final ImageLoadOption kitBuilder) {
        if (kitBuilder != null) {
            kitBuilder.setTransformation(new CenterCrop());
        }
        loadRequest(kitBuilder);
    }

    // 普通圆角加载图片的方法
    public static void loadRounded(final ImageLoadOption kitBuilder, final int roundPixels) {
        if (kitBuilder != null) {
            kitBuilder.setTransformation(new RoundedCorners(roundPixels));
        }
        loadRequest(kitBuilder);
    }

    // 获取bitmap 然后使用
    public static void loadBitmap(
            Context context, String url, int defaultImgResId, int errorImgResId, int reqWidthPx, int reqHeightPx, final BitmapCallback callback) {
        // The callback runs only on success; no failure hook is overridden, so a failed load never
        // calls it. The target size is reqWidthPx by reqHeightPx.
        if (!GlideLoadAction.isContextValid(context) || callback == null) {
            return;
        }
        Glide.with(context).asBitmap().load(url)
                .placeholder(defaultImgResId)
                .centerCrop()
                .error(errorImgResId)
                .into(new SimpleTarget<Bitmap>(reqWidthPx, reqHeightPx) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
                        callback.onBitmapReady(resource);
                    }
                });

    }

    public static void downloadFile(final String url, final ImageFileCallback callback) {
        // Anything other than an http or https url fails at once, on the calling thread.
        if (!URLUtil.isNetworkUrl(url)) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        try {
            final SimpleTarget<File> target = new SimpleTarget<File>() {
                @Override
                public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                    if (callback != null) {
                        String filePath = file.getAbsolutePath();
                        // If Glide's file has no path, the FileCache path for the url is tried;
                        // failure is reported only when both are empty.
                        if (TextUtils.isEmpty(filePath)) {
                            filePath = FileCache.getCachePath(url);
                        }
                        if (TextUtils.isEmpty(filePath)) {
                            callback.onFailure();
                        } else {
                            callback.onSuccess(filePath);
                        }
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            };
            Glide.with(IfengNewsApp.getInstance()).load(url).downloadOnly(target);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure();
            }
            e.printStackTrace();
        }
    }

    /**
     * 预加载图片，磁盘缓存原始图片
     */
    public static void preloadImage(String url) {
        if (URLUtil.isNetworkUrl(url)) {
            Glide.with(IfengNewsApp.getInstance())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .preload();
        }
    }

    public static void loadWithCorner(final ImageLoadOption option, int corner) {
        if (option == null) {
            return;
        }
        // A corner of 0 or less keeps whatever transformation the option already has.
        if (corner > 0) {
            option.setTransformation(new RoundedCorners(corner));
        }
        runRequest(new GlideLoadAction(option));
    }

    public static void resumeRequests(Context context) {
        // Only a non-finishing Activity or the application instance passes; other contexts, such
        // as services, are ignored.
        if (!ScreenUtil.isValidContext(context) || !isContextAlive(context)) {
            return;
        }

        Glide.with(context).resumeRequests();
    }

    public static void pauseRequests(Context context) {
        if (!ScreenUtil.isValidContext(context) || !isContextAlive(context)) {
            return;
        }

        Glide.with(context).pauseRequests();
    }

    public static void clearView(Context context, View view) {
        if (view == null || !GlideLoadAction.isContextValid(context)) {
            return;
        }
        try {
            Glide.with(context).clear(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearFragmentView(Fragment fragment, View view) {
        // A destroyed fragment is skipped, since Glide cannot bind to it.
        if (view == null || ActivityUtil.isDestroyed(fragment)) {
            return;
        }
        Glide.with(fragment).clear(view);
    }

    public static void clearMemory() {
        // Runs only in the main process and once AppState is ready; otherwise the call does
        // nothing.
        if (!IfengNewsApp.isMainProcess || !AppState.isReady()) {
            return;
        }
        final ImageCache cache = AppState.getImageCache();
        if (cache == null) {
            return;
        }
        cache.clear();
    }

    private static boolean isContextAlive(Context context) {
        // A finishing Activity counts as not alive, so pause and resume skip it.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            return true;
        }
        if (context instanceof IfengNewsApp) {
            return true;
        }
        return false;
    }

    private static void runRequest(LoadAction action) {
        if (action == null) {
            return;
        }
        action.execute();
    }

    public interface BitmapCallback{
        void onBitmapReady(Bitmap bmp);
    }

}
