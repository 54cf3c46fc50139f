package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

/**
 * A link kept for the next start (a deferred deep link): the main screen opens it once, if it is
 * still fresh, and then clears it.
 */
public final class DeepLinkCache {

    private static final String KEY = "deferred_deep_link";

    private DeepLinkCache() {
    }

    public static String getLink() {
        return PreferenceUtil.get(IfengNewsApp.getInstance(), KEY, "");
    }

    /** A link with a scheme and a host (or path) to open. */
    public static boolean isValid(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        Uri uri = Uri.parse(link);
        return !TextUtils.isEmpty(uri.getScheme())
                && (!TextUtils.isEmpty(uri.getHost()) || !TextUtils.isEmpty(uri.getPath()));
    }

    /** Forgets the link when it is still the one kept. */
    public static void clear(String link) {
        if (TextUtils.equals(link, getLink())) {
            PreferenceUtil.put(IfengNewsApp.getInstance(), KEY, "");
        }
    }
}
