package unnamed;

import android.content.Context;

import java.io.File;

/** The folder for pictures taken with the camera for a comment; emptied when the app exits. */
public class CacheDirProvider {

    public static File getCameraDir(Context context) {
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "camera");
        dir.mkdirs();
        return dir;
    }

    public static void clearCameraDir(Context context) {
        File[] files = getCameraDir(context).listFiles();
        if (files != null) {
            for (File file : files) file.delete();
        }
    }
}
