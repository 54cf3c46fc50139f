package unnamed;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.tortemex.news2.IfengNewsApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Where the image loader's disk cache keeps the original bytes of a picture URL: Glide's
 * default cache directory, in the file named by the SHA-256 of the URL (the key of data cached
 * without a signature). "" when the picture is not cached.
 */
public final class FileCache {

    private FileCache() {
    }

    public static String getCachePath(String url) {
        Context context = IfengNewsApp.getInstance();
        if (context == null || url == null || url.isEmpty()) return "";
        File file = new File(new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR), sha256(url) + ".0");
        return file.isFile() ? file.getAbsolutePath() : "";
    }

    public static String getCachedPath(String url) {
        return getCachePath(url);
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
