package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the user lets the app post notifications, and the way to the settings that change it.
 */
public final class NotificationPermissionHelper {

    private NotificationPermissionHelper() {
    }

    /** Registers the push channel, so that the system settings list it before the first push. */
    public static void init() {
        android.content.Context context = AppInitUtil.app();
        if (context != null) {
            com.tortemex.news2.NotificationInfo.create()
                    .setChannel(com.tortemex.news2.NotificationInfo.NotifyChannel.PUSH).build(context);
        }
    }

    public static boolean isEnabled() {
        return AppInitUtil.isNotificationEnabled(null);
    }

    /** The app's notification settings (or its details page on old systems). */
    public static void openSettings(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtil.d("NotificationPermission", "no settings page: " + e);
        }
    }
}
