/*
 * Sends a GET on the shared HTTP client's background queue and ignores the answer: a failure is
 * only logged with its URL. One shared instance serves all callers.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/** Sends a GET whose answer nobody needs (reports, feedback), in the background. */
public class RequestManager {

    private static final RequestManager instance = new RequestManager();

    public static RequestManager getInstance() {
        return instance;
    }

    public void request(String url) {
        HttpClientFactory.getInstance().getClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("RequestManager", "failed: " + url);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the response releases its connection even though the body is never read.
                response.close();
            }
        });
    }
}
