package unnamed;

import android.os.Build;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.Locale;

/**
 * Which vendor system the device runs, and the features the app offers on it: vendor systems
 * that stop background work get neither the lock-screen news nor the keep-alive job.
 */
public final class RomUtil {

    private RomUtil() {
    }

    private static boolean maker(String... names) {
        String maker = (Build.MANUFACTURER == null ? "" : Build.MANUFACTURER).toLowerCase(Locale.ROOT);
        for (String name : names) {
            if (maker.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHuawei() {
        return maker("huawei", "honor");
    }

    public static boolean isXiaomi() {
        return maker("xiaomi", "redmi");
    }

    public static boolean isOppo() {
        return maker("oppo", "realme", "oneplus");
    }

    public static boolean isVivo() {
        return maker("vivo");
    }

    private static boolean isVendorRestricted() {
        return isHuawei() || isXiaomi() || isOppo() || isVivo();
    }

    public static boolean isLockScreenSupported() {
        return !isVendorRestricted();
    }

    public static boolean isKeepAliveSupported() {
        return !isVendorRestricted();
    }

    /** Whether the app can send the user to its notification settings (Android 5 and up). */
    public static boolean isNotificationSupported() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /** An id or URL as pushed, with %-escapes decoded and spaces trimmed. */
    public static String normalizeUrl(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            return URLDecoder.decode(value.trim(), "UTF-8");
        } catch (Exception e) {
            return value.trim();
        }
    }
}
