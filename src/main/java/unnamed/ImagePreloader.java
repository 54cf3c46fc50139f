package unnamed;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.tortemex.news2.IfengNewsApp;

/**
 * Loads pictures ahead of or into their views through Glide, at a priority given as the order
 * of Glide's Priority (0 IMMEDIATE, 1 HIGH, 2 NORMAL, 3 LOW).
 */
public final class ImagePreloader {

    private ImagePreloader() {
    }

    public static void load(ImageRequest request) {
        load(request, Priority.NORMAL.ordinal());
    }

    /** Loads the request's picture into its view, with its placeholder and error pictures. */
    public static void load(ImageRequest request, int priority) {
        if (request == null || request.getImageView() == null || request.getContext() == null
                || !GlideLoadAction.isContextValid(request.getContext())) {
            return;
        }
        Priority[] all = Priority.values();
        RequestBuilder<?> builder = Glide.with(request.getContext()).load(request.getModel())
                .priority(all[Math.max(0, Math.min(all.length - 1, priority))]);
        if (request.getPlaceholderRes() != 0) builder = builder.placeholder(request.getPlaceholderRes());
        if (request.getErrorRes() != 0) builder = builder.error(request.getErrorRes());
        builder.into(request.getImageView());
    }

    /** Fetches the picture into Glide's cache without showing it. */
    public static void preload(String url) {
        if (TextUtils.isEmpty(url) || IfengNewsApp.getInstance() == null) return;
        Glide.with(IfengNewsApp.getInstance()).load(url).priority(Priority.LOW).preload();
    }
}
