/*
 * A shared singleton holds a list of observers. requestUnreadCount() reads uid and token from the
 * user session, fills them into the message URL and, on success, hands the parsed data to each
 * observer registered at that time. Errors and failures are only logged at debug level, and no
 * observer hears of them.
 */
package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.usercenter.bean.UserMessageBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the signed-in user's unread message counts and hands the answer ({@link UserMessageBean})
 * to every registered observer.
 */
public class MessageCountManager {

    private static final MessageCountManager INSTANCE = new MessageCountManager();

    /**
     * A copy-on-write list iterates over a snapshot, so observers may register or unregister while
     * data is being delivered.
     */
    private final List<DataObserver> observers = new CopyOnWriteArrayList<>();

    public static MessageCountManager getInstance() {
        return INSTANCE;
    }

    public void register(DataObserver observer) {
        // Null and already-registered observers are ignored, so each observer is told once per
        // answer.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregister(DataObserver observer) {
        observers.remove(observer);
    }

    /** Asks for the counts; nothing happens while nobody is signed in or when the request fails. */
    public void requestUnreadCount() {
        String uid = UserSession.getInstance().getString("uid");
        String token = UserSession.getInstance().getString("token");
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            return;
        }
        // The URL template takes uid first, then token, in that order.
        String url = String.format(AppConfig.userMessageUrl, uid, token);
        // The answer is parsed as a UserMessageBean.
        DataRequestManager.getInstance().request(0, url, new RequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onRawResponse(String json) {
            }

            @Override
            public void onSuccess(Object data) {
                for (DataObserver o : observers) {
                    o.onDataReceived(data);
                }
            }

            @Override
            public void onError(String exception) {
                LogUtil.debug("MessageCountManager", exception);
            }

            @Override
            public void onFailure(Object errorCode) {
                LogUtil.debug("MessageCountManager", "status " + errorCode);
            }
        }, UserMessageBean.class);
    }
}
