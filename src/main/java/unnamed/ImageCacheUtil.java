package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a picture in the background and reports how much of it has arrived (0 to 100) while it
 * loads, until the load ends or {@link #cancel(String)} stops the reports for its address.
 * Network addresses go through the app's HTTP client; anything else is read as a file path.
 */
public class ImageCacheUtil {

    /** Hears the share of a picture that has arrived, in percent. */
    public interface ProgressListener {
        void onProgress(int percent);
    }

    private static final ExecutorService FETCHER = Executors.newSingleThreadExecutor();
    private static final Map<String, ProgressListener> LISTENERS = new ConcurrentHashMap<>();

    public static void fetchAsync(final String url, ProgressListener listener) {
        if (url == null || listener == null) {
            return;
        }
        LISTENERS.put(url, listener);
        FETCHER.execute(() -> {
            try {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    Request request = new Request.Builder().url(ApiConfig.server(url)).build();
                    try (Response response = HttpClientFactory.getInstance().getClient().newCall(request).execute()) {
                        if (response.body() != null) {
                            read(url, response.body().byteStream(), response.body().contentLength());
                        }
                    }
                } else {
                    File file = new File(url);
                    try (InputStream in = new FileInputStream(file)) {
                        read(url, in, file.length());
                    }
                }
            } catch (IOException | RuntimeException e) {
                LogUtil.debug("ImageCacheUtil", "fetch failed: " + url + " " + e.getMessage());
            } finally {
                LISTENERS.remove(url, listener);
            }
        });
    }

    public static void cancel(String url) {
        if (url != null) {
            LISTENERS.remove(url);
        }
    }

    private static void read(String url, InputStream in, long length) throws IOException {
        byte[] buffer = new byte[8192];
        long read = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            ProgressListener listener = LISTENERS.get(url);
            if (listener == null) {
                return;
            }
            read += n;
            if (length > 0) {
                listener.onProgress((int) (read * 100 / length));
            }
        }
    }
}
