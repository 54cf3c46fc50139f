package unnamed;

import android.content.Context;

/** Notes when the app went to the background ("background_time") and when the main screen last stopped. */
public class BackgroundTaskHelper {

    public static void onEnterBackground(Context context) {
        PreferenceUtil.putLong(context, "background_time", System.currentTimeMillis());
    }

    public static void onStop() {
        Context context = AppInitUtil.app();
        if (context != null) {
            PreferenceUtil.putLong(context, "main_stop_time", System.currentTimeMillis());
        }
    }
}
