package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Prepares image views for reuse in lists: drops a pending load and the shown picture. */
public class ImageHelper {

    /** Cancels any load into the view and clears it. */
    public static void reset(ImageView view) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (!(context instanceof android.app.Activity) || !((android.app.Activity) context).isDestroyed()) {
            Glide.with(context).clear(view);
        }
        view.setImageDrawable(null);
    }

    /** Makes a view ready for a new picture: cleared, scaled to fill. */
    public static void setup(Context context, ImageView view) {
        reset(view);
        if (view != null) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
