package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Where downloads and APKs are kept, plus the file copy and clipboard helpers that go with them. */
public class ApkStorage {

    /** The download folder in the app's external (or, without one, internal) files. */
    public static File getDir() {
        Context context = AppInitUtil.app();
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), "download");
        dir.mkdirs();
        return dir;
    }

    /** The folder that downloaded APKs go to. */
    public static File getApkDir() {
        File dir = new File(getDir(), "apk");
        dir.mkdirs();
        return dir;
    }

    /** Copies a file; returns false when it could not be copied. */
    public static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtil.error("ApkStorage", "copyFile: " + e.getMessage());
            return false;
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
