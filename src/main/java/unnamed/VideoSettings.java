package unnamed;

import android.content.Context;

/**
 * Video settings shared by the players: whether list videos play muted.
 */
public class VideoSettings {

    private static final String KEY_MUTED = "video_list_muted";
    private static VideoSettings instance;

    public static synchronized VideoSettings getInstance() {
        if (instance == null) {
            instance = new VideoSettings();
        }
        return instance;
    }

    public boolean isMuted() {
        Context context = AppInitUtil.app();
        return context != null && PreferenceUtil.getBoolean(context, KEY_MUTED, false);
    }

    public void setMuted(boolean muted) {
        Context context = AppInitUtil.app();
        if (context != null) {
            PreferenceUtil.putBoolean(context, KEY_MUTED, muted);
        }
    }
}
