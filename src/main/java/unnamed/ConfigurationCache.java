package unnamed;

import com.google.gson.Gson;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.ConfigurationInfo;

/**
 * The last client configuration, kept in the preferences (as JSON) so the next start can use it
 * before the server answers.
 */
public final class ConfigurationCache {

    static final String KEY = "client_configuration";
    private static final Gson GSON = new Gson();

    private ConfigurationCache() {
    }

    public static void save(ConfigurationInfo info) {
        if (info != null) {
            PreferenceUtil.put(IfengNewsApp.getInstance(), KEY, GSON.toJson(info));
        }
    }

    /** The kept configuration, or null when there is none (or it cannot be read). */
    public static ConfigurationInfo read() {
        String json = PreferenceUtil.get(IfengNewsApp.getInstance(), KEY, "");
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, ConfigurationInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
