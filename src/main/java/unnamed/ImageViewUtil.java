package unnamed;

import android.widget.ImageView;

/**
 * Image view helpers.
 */
public class ImageViewUtil {

    /** Clears what the view shows before a new image is loaded into it. */
    public static void reset(ImageView view) {
        if (view != null) {
            view.setImageDrawable(null);
        }
    }
}
