package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.UUID;

/** Data fetched or prepared once when the app starts. */
public class DataPreloader {

    private static final DataPreloader instance = new DataPreloader();

    public static DataPreloader getInstance() {
        return instance;
    }

    /** Fetches the hot search words in the background and keeps them under "hot_search_words". */
    public void loadHotSearchWords() {
        final Context context = AppInitUtil.app();
        if (context == null) return;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                PreferenceUtil.putString(context, "hot_search_words", HttpClientFactory.getInstance().get(AppConfig.hotSearchUrl));
            } catch (Exception e) {
                LogUtil.d("DataPreloader", "hot search not loaded: " + e.getMessage());
            }
        });
    }

    /** For a guest: makes sure a guest id exists, which requests send in place of a user id. */
    public void ensureGuestId() {
        Context context = AppInitUtil.app();
        if (context != null && TextUtils.isEmpty(PreferenceUtil.getString(context, "guest_id", ""))) {
            PreferenceUtil.putString(context, "guest_id", UUID.randomUUID().toString());
        }
    }
}
