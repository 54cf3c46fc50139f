/*
 * Keeps one monitor per application context and registers a single connectivity broadcast receiver
 * while started. Each broadcast reads the active network through NetworkUtil.activeInfo and hands
 * it to dispatch. dispatch compares the new network type with the one remembered from the previous
 * broadcast to pick the available or changed callback, then adds a lost, Wi-Fi or mobile callback.
 * Listeners sit in a copy-on-write list, so one can be added or removed while a dispatch is
 * looping.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app-wide network watcher: {@link #start()} starts listening for connectivity broadcasts,
 * {@link #stop()} stops, and registered {@link NetworkChangeListener}s are told of each change.
 */
public class NetworkMonitor {

    /**
     * Replaced when getInstance sees a different application context; the replacement starts with
     * no listeners and not started.
     */
    private static volatile NetworkMonitor instance;

    private final Context context;
    private final CopyOnWriteArrayList<NetworkChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Keeps registerReceiver and unregisterReceiver paired: start and stop return early when the
     * receiver is already in the wanted state, since unregistering a receiver that is not
     * registered throws.
     */
    private boolean started;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            dispatch(NetworkUtil.activeInfo(ctx));
        }
    };

    private NetworkMonitor(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The monitor of the running application (a host that starts a new Application gets a new monitor). */
    public static NetworkMonitor getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (NetworkMonitor.class) {
            if (instance == null || instance.context != app) instance = new NetworkMonitor(app);
        }
        return instance;
    }

    /** Starts listening for connectivity changes. */
    public synchronized void start() {
        if (started) return;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        started = true;
    }

    /** Stops listening. */
    public synchronized void stop() {
        if (!started) return;
        context.unregisterReceiver(receiver);
        started = false;
    }

    public void register(NetworkChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unregister(NetworkChangeListener listener) {
        listeners.remove(listener);
    }

    /** The type of the last connected network, -1 while none is. */
    private int lastType = -1;

    /**
     * lastType is updated once per broadcast, before the loop, even with no listeners. Example:
     * Wi-Fi comes up from none, so type is TYPE_WIFI and previous is -1, giving onNetworkAvailable
     * then onWifiConnected. A later switch to mobile gives onNetworkChanged then
     * onMobileConnected. A lost network sets -1 and gives only onNetworkLost.
     */
    void dispatch(NetworkInfo info) {
        int type = info == null || !info.isConnected() ? -1 : info.getType();
        int previous = lastType;
        lastType = type;
        for (NetworkChangeListener listener : listeners) {
            if (type != -1 && previous == -1) {
                listener.onNetworkAvailable(info);
            } else if (type != -1 && type != previous) {
                listener.onNetworkChanged(info);
            }
            if (info == null || !info.isConnected()) {
                listener.onNetworkLost(info);
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                listener.onWifiConnected(info);
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                listener.onMobileConnected(info);
            }
        }
    }
}
