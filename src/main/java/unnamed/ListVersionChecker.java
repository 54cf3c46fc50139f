package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the last version of a server list (the interest tags' "list_version"): a version
 * not seen before is new, and is then stored, so each version counts as new once.
 */
public final class ListVersionChecker {

    private static final String PREFS = "list_version";
    private static final String KEY = "interest_tag_list_version";

    private ListVersionChecker() {
    }

    /** True when the version differs from the stored one (and stores it); false without a context. */
    public static boolean checkVersion(Context context, int version) {
        if (context == null) return false;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.contains(KEY) && prefs.getInt(KEY, 0) == version) return false;
        prefs.edit().putInt(KEY, version).apply();
        return true;
    }
}
