package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.bean.VideoInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Reports user actions that count for the user's tasks (sign-in, comment, subscribe, push open,
 * ...; action codes as the callers pass them) and video play events to the statistics server
 * through the request layer.
 */
public class CommentStatHelper {

    public interface Callback {
        void onComplete();

        void onResult(String url);
    }

    /** Reports that the signed-in user did the action with this code, on the item with this id. */
    public static void report(Context context, int action, String id) {
        String uid = UserSession.getInstance().getValue("uid");
        send(StatisticUrls.statUrl + "?type=task&action=" + action + "&id=" + encode(id) + "&uid=" + encode(uid), null);
    }

    public static void record(Context context, int action, String id) {
        report(context, action, id);
    }

    /** Reports a play event (start or end, by code) of a video with the time played in ms. */
    public static void reportPlayEvent(Context context, VideoInfo videoInfo, int event, long durationMs) {
        if (videoInfo == null) {
            return;
        }
        send(StatisticUrls.statUrl + "?type=play&event=" + event + "&id=" + encode(videoInfo.getGuid())
                + "&duration=" + durationMs + "&uid=" + encode(UserSession.getInstance().getValue("uid")), null);
    }

    /** Sends a content URL to the server and hands the answer to the callback. */
    public static void submit(String url, Callback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        send(url, callback);
    }

    private static void send(final String url, final Callback callback) {
        BaseRequest<String, ?, String> request = new BaseRequest<>(url, new LoadCallback<String>() {
            @Override
            public void loadComplete(BaseRequest<?, ?, String> request) {
                if (callback != null) {
                    callback.onResult(request.getResult());
                    callback.onComplete();
                }
            }

            @Override
            public void loadFail(BaseRequest<?, ?, String> request) {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void postExecut(BaseRequest<?, ?, String> request) {
            }
        }, String.class, ApiConfig.getParser(), 259);
        SdkManager.getInstance().addRequest(request);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
