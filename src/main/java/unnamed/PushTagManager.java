package unnamed;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Sets the push tags of this device: the push client reads them from {@link PushTagStore} when it registers. */
public class PushTagManager {

    /** Replaces the device's tags. */
    public static void setTags(Context context, String[] tags) {
        Set<String> set = new HashSet<>(Arrays.asList(tags));
        PreferenceUtil.prefs(context).edit().putStringSet(PushTagStore.KEY, set).apply();
        LogUtil.d("PushTagManager", "tags " + set);
    }

    /** The current tags. */
    public static String[] getTags(Context context) {
        Set<String> tags = PushTagStore.getTags(context);
        return tags.toArray(new String[0]);
    }
}
