/*
 * Names the active network from the application context given by AppInitUtil.app(), asking
 * ConnectivityManager on every call.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The kind of the active network, by name: "wifi", "mobile", "other" or "none". */
public class NetworkState {

    public static String getTypeName() {
        Context context = AppInitUtil.app();
        // Without a context or the ACCESS_NETWORK_STATE permission, which getActiveNetworkInfo
        // needs, it answers "none" instead of querying.
        if (context == null || context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "none";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as none.
        if (info == null || !info.isConnected()) return "none";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return "mobile";
        return "other";
    }
}
