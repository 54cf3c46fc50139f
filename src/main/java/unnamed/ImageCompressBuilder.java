/*
 * A caller chains with(), load() and setCallback(), then calls launch(). onStart runs on the
 * calling thread, one pool task compresses the paths in list order, and each result or the failure
 * is posted to the main looper. dir() names the one output folder that launch and clearCache
 * share.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses pictures for upload: each is scaled down to at most {@link #MAX_SIDE} pixels on its longer side
 * and written as a JPEG (quality 80) into the "compressed" cache folder, in the background; the callback hears
 * of the start, each file, the whole list or the failure on the main thread. The folder is emptied on exit.
 */
public class ImageCompressBuilder {

    static final int MAX_SIDE = 1280;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Starts empty, so launch without load reports onSuccess with an empty list. load copies the
     * list, so changes the caller makes to it afterwards are not seen.
     */
    private List<String> paths = new ArrayList<>();
    private CompressCallback callback;

    private ImageCompressBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageCompressBuilder with(Context context) {
        return new ImageCompressBuilder(context);
    }

    static File dir(Context context) {
        return new File(context.getCacheDir(), "compressed");
    }

    public ImageCompressBuilder load(List<String> paths) {
        this.paths = new ArrayList<>(paths);
        return this;
    }

    public ImageCompressBuilder setCallback(CompressCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Starts the compression. */
    public void launch() {
        if (callback != null) callback.onStart();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            List<File> files = new ArrayList<>();
            try {
                File dir = dir(context);
                dir.mkdirs();
                for (String path : paths) {
                    File file = compress(path, new File(dir, System.nanoTime() + ".jpg"));
                    files.add(file);
                    if (callback != null) main.post(() -> callback.onFileDone(file));
                }
                if (callback != null) main.post(() -> callback.onSuccess(files));
            } catch (Exception e) {
                if (callback != null) main.post(() -> callback.onError(e));
            }
        });
    }

    private static File compress(String path, File out) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The sample doubles while the longer side stays over twice MAX_SIDE, giving a cheaper
        // decode that still leaves room for a smooth scale. A 6000 px side goes through samples 1,
        // 2 and 4 and decodes at 1500 px.
        opts.inSampleSize = 1;
        int side = Math.max(bounds.outWidth, bounds.outHeight);
        while (side / opts.inSampleSize > MAX_SIDE * 2) opts.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) throw new IllegalArgumentException("not a picture: " + path);
        // For that 1500 px bitmap the scale is 1280/1500, about 0.853, which gives a 1280 px side;
        // smaller pictures keep scale 1.
        float scale = Math.min(1f, MAX_SIDE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        }
        return out;
    }

    /** Empties the folder of compressed pictures. */
    public static void clearCache(Context context) {
        // Null when the folder was never made; deletion results are ignored.
        File[] files = dir(context).listFiles();
        if (files != null) {
            for (File file : files) file.delete();
        }
    }
}
