package unnamed;

import android.content.Context;

/** The version that a push update installs: the update id that {@link UpdateDownloader} last downloaded. */
public class UpdateVersionUtil {

    static final String KEY_VERSION = "push_update_version";

    public static String getVersion(Context context) {
        return PreferenceUtil.getString(context, KEY_VERSION, "");
    }
}
