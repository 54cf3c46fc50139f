package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

/** Day/night mode: the saved choice, or the system's when the app follows the system. */
public class NightModeUtil {

    private static boolean nightMode = false;
    private static boolean loaded = false;

    /** The current mode: true for night. */
    public static boolean isNightMode() {
        if (!loaded || isFollowSystem()) {
            Context context = AppInitUtil.app();
            if (context != null) {
                nightMode = isFollowSystem() ? isSystemNightMode() : PreferenceUtil.isNightMode();
                loaded = true;
            }
        }
        return nightMode;
    }

    public static boolean isNightModeActive() {
        return isNightMode();
    }

    /** The AppCompat night mode constant of the current mode. */
    public static int getMode() {
        return isNightMode() ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
    }

    /** Switches the app to night (true) or day mode. */
    public static void applyNightMode(boolean night) {
        nightMode = night;
        loaded = true;
        AppCompatDelegate.setDefaultNightMode(night ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    /** Whether the mode follows the system's. */
    public static boolean isFollowSystem() {
        return PreferenceUtil.isAutoNightMode();
    }

    /** Whether the system is in night mode. */
    public static boolean isSystemNightMode() {
        Context context = AppInitUtil.app();
        if (context == null) return false;
        int ui = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return ui == Configuration.UI_MODE_NIGHT_YES;
    }
}
