/*
 * Sends a user action to the event server and turns a JSON answer into a call on a screen's
 * DialogRequestListener. dispatch builds the query from the bean and queues a GET on the shared
 * OkHttp client. The answer is read and parsed on OkHttp's worker thread, and only deliver is
 * posted to the main looper. text and number read fields leniently, so a missing or oddly typed
 * field becomes null or 0 instead of an error.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortemex.news2.bean.event.EventTempBean;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the event server whether a user action (page type and action) triggers a page event, and
 * hands an answer to the screen's listener on the main thread: "banner" to onVideoEvent, "dialog"
 * to showConfirmDialog, "tip" to showAlertDialog. No answer, a failure or an unknown kind shows
 * nothing.
 */
public final class EventTaskDispatcher {

    static final String EVENT_URL = AppConfig.SERVER + "/api/event";
    /**
     * Bound to the main looper, so the listener's methods always run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private EventTaskDispatcher() {
    }

    public static void dispatch(EventTempBean bean, DialogRequestListener listener) {
        // HttpUrl.parse returns null for a malformed address, and dispatch then sends nothing.
        HttpUrl base = HttpUrl.parse(EVENT_URL);
        if (bean == null || listener == null || base == null) {
            return;
        }
        HttpUrl.Builder url = base.newBuilder().addQueryParameter("action", bean.getEvent());
        // The type parameter is left out entirely when the page is null or empty.
        if (!TextUtils.isEmpty(bean.getPage())) {
            url.addQueryParameter("type", bean.getPage());
        }
        Request request = new Request.Builder().url(url.build()).get().build();
        HttpClientFactory.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.debug("EventTaskDispatcher", "event request failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Try-with-resources closes the response on every path, including the early
                // return, which releases the connection.
                try (Response r = response) {
                    // Only an exact 200 is accepted, so another 2xx status also shows nothing.
                    if (r.code() != 200 || r.body() == null) {
                        return;
                    }
                    // A body that is not valid JSON, or not a JSON object, throws a
                    // RuntimeException, which the catch below logs.
                    JsonObject o = JsonParser.parseString(r.body().string()).getAsJsonObject();
                    MAIN.post(() -> deliver(o, listener));
                } catch (RuntimeException e) {
                    LogUtil.debug("EventTaskDispatcher", "bad event answer: " + e);
                }
            }
        });
    }

    /**
     * kind is matched case-sensitively, so "Banner" or a missing kind falls through and calls
     * nothing.
     */
    static void deliver(JsonObject o, DialogRequestListener listener) {
        String kind = text(o, "kind");
        if ("banner".equals(kind)) {
            listener.onVideoEvent(text(o, "img"), text(o, "linkType"), text(o, "linkUrl"), number(o, "id"), text(o, "statisticId"));
        } else if ("dialog".equals(kind)) {
            listener.showConfirmDialog(text(o, "title"), text(o, "content"), text(o, "positive"), text(o, "negative"),
                    text(o, "linkType"), text(o, "linkUrl"), number(o, "isAuth"), text(o, "statisticId"));
        } else if ("tip".equals(kind)) {
            listener.showAlertDialog(text(o, "content"), text(o, "linkType"), text(o, "linkUrl"), number(o, "isAuth"), text(o, "statisticId"));
        }
    }

    private static String text(JsonObject o, String name) {
        // A missing field, a JSON null, an array or an object gives null; a number comes back in
        // its text form, for example 5 becomes "5".
        return o.has(name) && o.get(name).isJsonPrimitive() ? o.get(name).getAsString() : null;
    }

    private static int number(JsonObject o, String name) {
        try {
            // A missing field gives 0, a numeric string such as "3" gives 3, and a non-numeric
            // value such as "abc" or a JSON null throws, which the catch turns into 0.
            return o.has(name) ? o.get(name).getAsInt() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
