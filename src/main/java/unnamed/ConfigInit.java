package unnamed;

import android.content.Context;

/** Reads the saved switches of the last client configuration into {@link AppConfig} at start. */
public class ConfigInit {

    public static void init(Context context) {
        AppConfig.showPreloadToast = PreferenceUtil.getBoolean(context, "show_preload_toast", false);
        AppConfig.useRemoteLog = PreferenceUtil.getBoolean(context, "use_remote_log", false);
        AppConfig.channelName = PreferenceUtil.getString(context, "channel_name", AppConfig.channelName);
    }
}
