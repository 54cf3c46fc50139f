/*
 * Deletes files in the cache's temp folder, at any depth, last modified over seven days ago;
 * folders stay and undeletable files are only logged.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Deletes the temporary files (the "temp" folder of the app's cache) older than a week.
 */
public class CacheCleanTask {

    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
     */
    static final long MAX_AGE_MILLIS = 7L * 24 * 60 * 60 * 1000;

    public void clean() {
        Context context = AppInitUtil.app();
        if (context != null) {
            deleteOld(new File(context.getCacheDir(), "temp"), System.currentTimeMillis());
        }
    }

    private void deleteOld(File dir, long now) {
        File[] files = dir.listFiles();
        // A missing folder lists as null, so there is nothing to clean.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteOld(file, now);
            } else if (now - file.lastModified() > MAX_AGE_MILLIS && !file.delete()) {
                LogUtil.d("CacheClean", "cannot delete " + file);
            }
        }
    }
}
