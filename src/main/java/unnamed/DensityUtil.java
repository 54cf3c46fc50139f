/*
 * Converts dp to pixels and reads screen sizes from display metrics; the methods without a context
 * use the application from AppInitUtil.app(), and every dp alias goes through dp2px.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** dp to px and display sizes, from the display metrics. */
public class DensityUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // A null context falls back to the system resources, so callers still get metrics without
        // a context.
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    private static DisplayMetrics metrics() {
        return getDisplayMetrics(AppInitUtil.app());
    }

    /** dp to whole pixels, rounded half up. */
    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds positive values: 16 dp at density 2.75 gives 44.0 +
        // 0.5 = 44.5, cut to 44.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dipToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int getDisplayWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }
}
