/*
 * Runs each request as a job on a cached thread pool and reports back through one main-thread
 * Handler. request calls onStart at once, on the caller's thread, before the network job is
 * queued. The job makes a blocking OkHttp call, reads the status and body, then passes the outcome
 * to post. post queues one main-thread runnable that delivers it in a fixed order.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads a URL in the background and hands the answer, parsed by Gson into the given class, to a
 * {@link RequestCallback} on the main thread. Method 0 is a GET, any other a POST without form.
 */
public class DataRequestManager {

    private static final DataRequestManager INSTANCE = new DataRequestManager();
    private static final Gson GSON = new Gson();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static DataRequestManager getInstance() {
        return INSTANCE;
    }

    public void request(final int method, final String url, final RequestCallback callback, final Class<?> clazz) {
        if (callback != null) {
            callback.onStart();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Request.Builder builder = new Request.Builder().url(url);
                if (method != 0) {
                    // OkHttp needs a body for a POST, so an empty body with no media type is sent.
                    builder.post(okhttp3.RequestBody.create(null, new byte[0]));
                }
                final String body;
                final int status;
                // The body is read inside try-with-resources because it can only be read while the
                // response is open; closing the response then frees the connection.
                try (Response response = HttpClientFactory.getInstance().getClient().newCall(builder.build()).execute()) {
                    ResponseBody rb = response.body();
                    status = response.code();
                    body = rb == null ? "" : rb.string();
                } catch (IOException e) {
                    // Network failure: with no raw text and status 0, post reports it through
                    // onError with the exception text.
                    post(callback, null, null, e.toString(), 0);
                    return;
                }
                // A status outside 200–299, such as 404, delivers the unparsed body to
                // onRawResponse and then calls onFailure(404).
                if (status < 200 || status >= 300) {
                    post(callback, body, null, null, status);
                    return;
                }
                try {
                    // A null class or String.class delivers the raw text as is; Gson gives null
                    // for an empty body, which becomes the "empty answer" error.
                    Object data = clazz == null || clazz == String.class ? body : GSON.fromJson(body, clazz);
                    post(callback, body, data, data == null ? "empty answer" : null, 0);
                } catch (RuntimeException e) {
                    post(callback, body, null, e.toString(), 0);
                }
            }
        });
    }

    private void post(final RequestCallback callback, final String raw, final Object data, final String error,
                      final int status) {
        if (callback == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                // Raw text comes first; then exactly one of onFailure, onError or onSuccess runs.
                // A non-zero status wins over an error.
                if (raw != null) {
                    callback.onRawResponse(raw);
                }
                if (status != 0) {
                    callback.onFailure(status);
                } else if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onSuccess(data);
                }
            }
        });
    }
}
