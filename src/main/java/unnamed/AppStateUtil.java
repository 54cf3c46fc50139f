package unnamed;

import android.os.Build;

/** Facts about the device and the app's state that decide how the device id and pushes are handled. */
public class AppStateUtil {

    /** A Huawei (or Honor) device, whose id service is bound directly. */
    public static boolean isHuawei() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return maker.contains("huawei") || maker.contains("honor");
    }

    /** Android 10 or later, where the advertising id replaces the device id. */
    public static boolean isAndroid10OrLater() {
        return Build.VERSION.SDK_INT >= 29;
    }

    public static boolean isInForeground() {
        return AppForegroundState.foreground;
    }

    /** The process runs with activities alive but none in front. */
    public static boolean isBackgroundRunning() {
        return !AppForegroundState.foreground && !ActivityStackManager.getInstance().getActivityStack().isEmpty();
    }
}
