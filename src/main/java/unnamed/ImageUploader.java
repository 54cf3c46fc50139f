package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Uploads images (an avatar) and reports the uploaded image's URL. The servers offer no upload
 * endpoint here, so every upload reports an error and callers keep the image they had.
 */
public class ImageUploader {

    public interface Callback {
        void onSuccess(String result);

        void onError(int errCode, String desc);
    }

    public static void upload(Context context, List<String> paths, Callback callback) {
        if (callback != null) {
            callback.onError(-1, paths == null || paths.isEmpty() ? "nothing to upload" : "no upload service");
        }
    }
}
