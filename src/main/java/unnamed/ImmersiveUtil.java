package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Status bar handling for screens that draw behind a transparent status bar. */
public class ImmersiveUtil {

    /** Whether the activity draws behind the status bar. */
    public static boolean isImmersive(Activity activity) {
        if (activity == null) return false;
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        return (flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    /**
     * Lays the activity out behind a transparent status bar when immersive is on.
     * @param darkFont dark status bar icons, for light backgrounds
     */
    public static void setImmersive(Activity activity, boolean immersive, boolean darkFont) {
        if (activity == null) return;
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (immersive) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        decor.setSystemUiVisibility(darkFont(flags, darkFont));
    }

    private static int darkFont(int flags, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return flags;
        return dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }

    /**
     * Sets the status bar: with mode 1 the screen is laid out behind a transparent bar; darkFont
     * picks dark icons.
     */
    public static void setStatusBar(Activity activity, int mode, boolean darkFont) {
        setImmersive(activity, mode == 1, darkFont);
    }

    public static void setImmersive(Activity activity, int mode, boolean darkFont) {
        setStatusBar(activity, mode, darkFont);
    }

    public static void setStatusBarDarkFont(Activity activity, int mode, boolean darkFont) {
        setStatusBar(activity, mode, darkFont);
    }

    public static void setStatusBarMode(Activity activity, int mode, boolean darkFont) {
        setStatusBar(activity, mode, darkFont);
    }
}
