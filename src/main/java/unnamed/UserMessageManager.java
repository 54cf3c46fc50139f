package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.usercenter.bean.UserMessageBean;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Polls the signed-in user's unread messages (every few minutes while the main screen runs) and
 * hands each answer to the listeners, which show the red dot of the "mine" tab.
 */
public final class UserMessageManager {

    static final long POLL_MILLIS = 5 * 60 * 1000L;
    private static final UserMessageManager INSTANCE = new UserMessageManager();

    private final CopyOnWriteArrayList<UnreadMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            request();
            handler.postDelayed(this, POLL_MILLIS);
        }
    };
    private boolean polling;

    private UserMessageManager() {
    }

    public static UserMessageManager getInstance() {
        return INSTANCE;
    }

    /** Forgets a poll left from an earlier main screen. */
    public void init() {
        stopPolling();
    }

    public void addListener(UnreadMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UnreadMessageListener listener) {
        listeners.remove(listener);
    }

    public void startPolling() {
        if (!polling) {
            polling = true;
            handler.post(poll);
        }
    }

    public void stopPolling() {
        polling = false;
        handler.removeCallbacks(poll);
    }

    /** Tells every listener of a message. */
    public void dispatch(Object message) {
        for (UnreadMessageListener listener : listeners) {
            listener.onUserMessage(message);
        }
    }

    private void request() {
        UserSession session = UserSession.getInstance();
        if (!session.isLoggedIn()) {
            return;
        }
        String url = String.format(AppConfig.userMessageUrl, session.get("uid"), session.get("token"));
        BaseRequest<String, Object, UserMessageBean> request = new BaseRequest<String, Object, UserMessageBean>(url,
                new LoadCallback<UserMessageBean>() {
                    @Override
                    public void postExecut(BaseRequest<?, ?, UserMessageBean> request) {
                    }

                    @Override
                    public void loadComplete(BaseRequest<?, ?, UserMessageBean> request) {
                        if (request.getResult() != null) {
                            dispatch(request.getResult());
                        }
                    }

                    @Override
                    public void loadFail(BaseRequest<?, ?, UserMessageBean> request) {
                    }
                }, UserMessageBean.class, ApiConfig.userMessageParser(), 1);
        IfengNewsApp.getSdkManager().execute(request);
    }
}
