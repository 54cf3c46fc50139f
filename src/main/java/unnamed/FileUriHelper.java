package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Files and content URIs of pictures taken or picked for a comment. */
public class FileUriHelper {

    /** The app's file provider URI for a file (the camera writes the picture there). */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".file_provider", file);
    }

    /** The file of a taken picture: the path it was asked to write, else a copy of the URI's data. */
    public static File getTakenPicture(Context context, Uri uri, String path) {
        if (path != null) {
            File f = new File(path);
            if (f.exists() && f.length() > 0) {
                return f;
            }
        }
        String copied = uri == null ? null : copy(context, uri);
        return copied == null ? null : new File(copied);
    }

    /** The file path of a picked image URI; a copy in the cache when it has none. */
    public static String getImagePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
                String p = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
                if (p != null && new File(p).exists()) {
                    return p;
                }
            }
        } catch (Exception ignored) {
        }
        return copy(context, uri);
    }

    private static String copy(Context context, Uri uri) {
        File out = new File(context.getCacheDir(), "comment_img_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
