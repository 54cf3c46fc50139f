/*
 * Answers questions about the active network by asking ConnectivityManager anew on each call;
 * nothing is cached. Most public methods are aliases of isNetworkAvailable, isWifiConnected or
 * isMobileNetwork. getNetworkType maps the network to one of the NETWORK_ codes, and
 * getNetworkState and isWifiOr4GConnected build on that code. A network that exists but is not yet
 * connected is treated as none everywhere.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** Network state, asked of ConnectivityManager each time. */
public class NetworkUtil {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_5G = 5;
    public static final int NETWORK_MOBILE = 6;

    /**
     * Package-private; NetworkMonitor's receiver calls it with the broadcast's context. A null
     * context falls back to AppInitUtil.app(). The result is null when there is no context, no
     * service or no active network.
     */
    static NetworkInfo activeInfo(Context context) {
        if (context == null) context = AppInitUtil.app();
        if (context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * The no-argument checks below all go through this, so they always use the application
     * context.
     */
    private static NetworkInfo activeInfo() {
        return activeInfo(null);
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected();
    }

    /**
     * Unlike the no-argument form, this uses the caller's context and falls back only when that is
     * null.
     */
    public static boolean isNetworkAvailable(Context context) {
        return netIsAvailable(context);
    }

    public static boolean netIsAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isAvailable() {
        return isNetworkAvailable();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifi() {
        return isWifiConnected();
    }

    public static boolean isWlanConnected() {
        return isWifiConnected();
    }

    public static boolean isMobileNetwork() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isMobile() {
        return isMobileNetwork();
    }

    /** Video on mobile data is allowed when the active network is a mobile one. */
    public static boolean isMobileDataAllowed() {
        // True exactly when the active connected network is mobile; no setting is read.
        return isMobileNetwork();
    }

    /**
     * One of {@link #NETWORK_NONE}, {@link #NETWORK_WIFI}, {@link #NETWORK_2G}, {@link #NETWORK_3G},
     * {@link #NETWORK_4G}, {@link #NETWORK_5G}, or {@link #NETWORK_MOBILE} for a mobile network of
     * unknown generation.
     */
    public static int getNetworkType() {
        NetworkInfo info = activeInfo();
        if (info == null || !info.isConnected()) return NETWORK_NONE;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NETWORK_WIFI;
        // Any other connected type, such as Ethernet, also returns NETWORK_MOBILE, so
        // getNetworkState reports it as "mobile".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return NETWORK_MOBILE;
        // Mobile subtypes are grouped by generation. For example, a TYPE_MOBILE network with
        // subtype NETWORK_TYPE_LTE gives NETWORK_4G, which getNetworkState turns into "4g".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            // Subtypes not listed, including NETWORK_TYPE_UNKNOWN, give NETWORK_MOBILE.
            default:
                return NETWORK_MOBILE;
        }
    }

    public static boolean isWifiOr4GConnected() {
        int type = getNetworkType();
        // 5G counts as well, so this is true on Wi-Fi, 4G or 5G and false on 2G, 3G, unknown
        // mobile or none.
        return type == NETWORK_WIFI || type == NETWORK_4G || type == NETWORK_5G;
    }

    /** The state name reported to players: "wifi", "2g", "3g", "4g", "5g", "mobile" or "none". */
    public static String getNetworkState() {
        switch (getNetworkType()) {
            case NETWORK_WIFI: return "wifi";
            case NETWORK_2G: return "2g";
            case NETWORK_3G: return "3g";
            case NETWORK_4G: return "4g";
            case NETWORK_5G: return "5g";
            case NETWORK_MOBILE: return "mobile";
            // Reached by NETWORK_NONE.
            default: return "none";
        }
    }
}
