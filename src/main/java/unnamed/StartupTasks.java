package unnamed;

import android.content.Context;

/** The last step of the background start: counts the app's starts ("launch_count"). */
public class StartupTasks {

    public static void run() {
        Context context = AppInitUtil.app();
        if (context != null) {
            PreferenceUtil.putInt(context, "launch_count", PreferenceUtil.getInt(context, "launch_count", 0) + 1);
        }
    }
}
