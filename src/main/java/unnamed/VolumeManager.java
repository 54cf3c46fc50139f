package unnamed;

import android.content.Context;

/**
 * The last music stream volume that a player saw, kept in the "volume" preferences. A saved
 * volume of 0 makes players start muted.
 */
public class VolumeManager {

    private static final String PREFS = "volume";
    private static final String KEY_VOLUME = "last_volume";
    private static VolumeManager instance;

    public static synchronized VolumeManager getInstance() {
        if (instance == null) {
            instance = new VolumeManager();
        }
        return instance;
    }

    public static void saveVolume(Context context, int volume) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_VOLUME, volume).apply();
    }

    public boolean isMutedDefault() {
        Context context = AppInitUtil.app();
        return context != null
                && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_VOLUME, -1) == 0;
    }
}
