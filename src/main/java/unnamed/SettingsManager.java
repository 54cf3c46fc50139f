package unnamed;

import android.content.Context;

/**
 * Notes the app version that runs: the version of the previous start moves to "previous_version" and the
 * running one is kept under "last_version".
 */
public class SettingsManager {

    private static final SettingsManager instance = new SettingsManager();

    public static SettingsManager getInstance() {
        return instance;
    }

    public void recordVersion(String version) {
        Context context = AppInitUtil.app();
        if (context == null) return;
        String last = PreferenceUtil.getString(context, "last_version", "");
        if (!last.equals(version)) {
            PreferenceUtil.putString(context, "previous_version", last);
            PreferenceUtil.putString(context, "last_version", version == null ? "" : version);
        }
    }
}
