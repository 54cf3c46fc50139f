package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;

/** Dims a picture at night (a grey veil over it) and shows it plain by day. */
public class ImageNightModeUtil {

    public static void apply(Context context, ImageView view, boolean night) {
        if (view == null) {
            return;
        }
        if (night) {
            view.setColorFilter(Color.argb(0x66, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        } else {
            view.clearColorFilter();
        }
    }
}
