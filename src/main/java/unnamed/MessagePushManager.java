package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.usercenter.bean.UserCenterAdBean;
import com.tortemex.news2.usercenter.bean.UserRealTimeInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands what arrives for the Mine tab to its registered observers: the tab's server entries
 * ({@link UserCenterAdBean}) when requested; on refresh the last loaded answer again and the
 * signed-in user's real-time info ({@link UserRealTimeInfo}: level, title, coins, a medal popup).
 */
public class MessagePushManager {

    private static final MessagePushManager INSTANCE = new MessagePushManager();

    private final List<DataObserver> observers = new CopyOnWriteArrayList<>();
    private Object last;

    public static MessagePushManager getInstance() {
        return INSTANCE;
    }

    public void register(DataObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregister(DataObserver observer) {
        observers.remove(observer);
    }

    /**
     * Hands the last answer to the observers again (a screen that registered late gets it), then
     * loads the signed-in user's real-time info and hands it on; nothing is loaded while signed out.
     */
    public void refresh() {
        if (last != null) {
            deliver(last);
        }
        String uid = UserSession.getInstance().getString("uid");
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        String url = UrlBuilder.appendRealTimeParams(String.format(AppConfig.userRealTimeUrl, uid));
        DataRequestManager.getInstance().request(0, url, delivering(false), UserRealTimeInfo.class);
    }

    /** Loads the Mine tab's server entries for the given channel, id and extra (empty for all). */
    public void request(String channel, String id, String extra) {
        String url = AppConfig.userCenterAdUrl + "?ch=" + channel + "&id=" + id + "&ext=" + extra;
        DataRequestManager.getInstance().request(0, url, delivering(true), UserCenterAdBean.class);
    }

    /** Hands an answer to the observers, kept as the last one when asked; failures are only logged. */
    private RequestCallback delivering(final boolean keepAsLast) {
        return new RequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onRawResponse(String json) {
            }

            @Override
            public void onSuccess(Object data) {
                if (keepAsLast) {
                    last = data;
                }
                deliver(data);
            }

            @Override
            public void onError(String exception) {
                LogUtil.debug("MessagePushManager", exception);
            }

            @Override
            public void onFailure(Object errorCode) {
                LogUtil.debug("MessagePushManager", "status " + errorCode);
            }
        };
    }

    private void deliver(Object data) {
        for (DataObserver o : observers) {
            o.onDataReceived(data);
        }
    }
}
