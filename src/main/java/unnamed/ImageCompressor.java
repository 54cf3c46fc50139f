/*
 * compressAndPublish does all its work on the calling thread. Each path is compressed next to its
 * source, and the output file names are joined with commas into an "images" entry. That entry is
 * added to a copy of the upload parameters, and the copy is handed to CommentsManager.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tortemex.news2.util.CommentsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Shrinks the pictures of a comment (longest side at most 1280 px, JPEG) and publishes the
 * comment with them.
 */
public class ImageCompressor {
    private static final int MAX_SIDE = 1280;
    private static final ImageCompressor INSTANCE = new ImageCompressor();

    public static ImageCompressor getInstance() {
        return INSTANCE;
    }

    public void compressAndPublish(String[] paths, UploadParams params) {
        StringBuilder images = new StringBuilder();
        if (paths != null) {
            for (String p : paths) {
                String out = compress(p);
                if (out != null) {
                    images.append(images.length() == 0 ? "" : ",").append(new File(out).getName());
                }
            }
        }
        // Copying leaves the caller's map unchanged. An "images" key already in it is replaced,
        // and with no usable picture the value is an empty string.
        Map<String, Object> post = new HashMap<>(params == null || params.getParams() == null ? new HashMap<>() : params.getParams());
        post.put("images", images.toString());
        new CommentsManager().a(post, null);
    }

    private static String compress(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // Doubles until the longer side fits, so a 3000 px side takes sample 4 and decodes at 750
        // px. Unreadable bounds give -1 and leave the sample at 1.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return null;
        }
        File out = new File(path + ".cmp.jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
            return out.getAbsolutePath();
        } catch (Exception e) {
            out.delete();
            return path;
        } finally {
            bitmap.recycle();
        }
    }
}
