package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

/** Colours the status bar of a screen: white with dark icons in day mode, black with light icons otherwise. */
public class StatusBarHelper {

    public static void setup(Activity activity, int themeMode, boolean lightStatusBar) {
        if (Build.VERSION.SDK_INT < 23) return;
        Window window = activity.getWindow();
        window.setStatusBarColor(lightStatusBar ? Color.WHITE : Color.BLACK);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = lightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
