package unnamed;

import android.net.NetworkInfo;

/**
 * Told by {@link NetworkMonitor} when the active network goes away or a Wi-Fi or mobile
 * network connects. The info is null when no network is active.
 */
public interface NetworkChangeListener {

    default void onNetworkLost(NetworkInfo info) {
    }

    default void onWifiConnected(NetworkInfo info) {
        onNetworkConnected(info);
    }

    default void onMobileConnected(NetworkInfo info) {
        onNetworkConnected(info);
    }

    /** Any network connected (unless onWifiConnected or onMobileConnected is overridden). */
    default void onNetworkConnected(NetworkInfo info) {
    }

    /** A network became available after none was. */
    default void onNetworkAvailable(NetworkInfo info) {
    }

    /** The active network changed from one kind to another. */
    default void onNetworkChanged(NetworkInfo info) {
    }
}
