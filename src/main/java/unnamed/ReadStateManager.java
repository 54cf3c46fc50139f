package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * The statistic ids of the items that the user has opened, kept on the device so that lists can
 * show them as read.
 */
public class ReadStateManager {

    private static final String PREFS = "read_state";
    private static ReadStateManager instance;

    public static synchronized ReadStateManager getInstance() {
        if (instance == null) {
            instance = new ReadStateManager();
        }
        return instance;
    }

    public void markRead(String id) {
        Context context = AppInitUtil.app();
        if (context == null || TextUtils.isEmpty(id)) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(id, System.currentTimeMillis()).apply();
    }
}
