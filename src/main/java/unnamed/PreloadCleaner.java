/*
 * Deletes files in the cache's preload folder whose last change is more than a day old, and logs
 * any file that cannot be deleted.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Deletes preloaded data (the "preload" folder of the app's cache) older than a day.
 */
public class PreloadCleaner {

    static final long MAX_AGE_MILLIS = 24L * 60 * 60 * 1000;

    public void clearExpired() {
        Context context = AppInitUtil.app();
        if (context == null) {
            return;
        }
        // listFiles gives null when the folder is missing.
        File[] files = new File(context.getCacheDir(), "preload").listFiles();
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            // Subfolders are skipped. A failed delete is only logged, and the loop goes on.
            if (file.isFile() && now - file.lastModified() > MAX_AGE_MILLIS && !file.delete()) {
                LogUtil.d(PreloadLog.TAG, "cannot delete " + file);
            }
        }
    }
}
