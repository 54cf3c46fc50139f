package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Prepares pictures for upload: each readable picture is copied as a JPEG into the upload folder (so the
 * original stays untouched); unreadable ones are left out. The folder is emptied when the app exits.
 */
public class UploadFileListBuilder {

    static File dir() {
        Context context = AppInitUtil.app();
        return context == null ? null : new File(context.getCacheDir(), "upload");
    }

    /** The paths of the prepared copies; runs off the main thread. */
    public static List<String> prepare(List<String> paths) {
        List<String> out = new ArrayList<>();
        File dir = dir();
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) return out;
        for (String path : paths) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) continue;
            File copy = new File(dir, System.nanoTime() + ".jpg");
            try (FileOutputStream fos = new FileOutputStream(copy)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                out.add(copy.getAbsolutePath());
            } catch (Exception e) {
                LogUtil.e("UploadFileListBuilder", "copy failed: " + path);
            }
        }
        return out;
    }

    public static void clear() {
        File dir = dir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) file.delete();
        }
    }
}
