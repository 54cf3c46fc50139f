/*
 * Reads an asset file whole and decodes it as UTF-8; any failure to open or read it gives an empty
 * string, so callers never see an exception.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads text files shipped in the app's assets.
 */
public final class AssetUtils {

    private static Context appContext;

    private AssetUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The file's text, or "" when it is missing. */
    public static String readText(Context context, String name) {
        // A null context falls back to the application context kept by init; before init has run
        // there is none, and the result is empty.
        Context c = context != null ? context : appContext;
        if (c == null) {
            return "";
        }
        try (InputStream in = c.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
