package unnamed;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/** The push tags this device is registered with, kept in the preferences. */
public class PushTagStore {

    static final String KEY = "push_tags";

    /** A modifiable copy of the stored tags. */
    public static Set<String> getTags(Context context) {
        return new HashSet<>(PreferenceUtil.prefs(context).getStringSet(KEY, new HashSet<String>()));
    }
}
