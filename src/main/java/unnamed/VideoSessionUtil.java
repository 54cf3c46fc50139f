package unnamed;

import android.content.Context;

import java.io.File;

/** The video player's session data, cleared when the app exits. */
public class VideoSessionUtil {

    /** Forgets the remembered playback positions. */
    public static void clearPositions() {
        Context context = AppInitUtil.app();
        if (context != null) context.getSharedPreferences("video_positions", Context.MODE_PRIVATE).edit().clear().apply();
    }

    /** Deletes the player's media cache ("ifeng_video_cache" in the external cache folder). */
    public static void clearMediaCache() {
        Context context = AppInitUtil.app();
        File dir = context == null || context.getExternalCacheDir() == null ? null : new File(context.getExternalCacheDir(), "ifeng_video_cache");
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) file.delete();
        }
    }
}
