package unnamed;

import com.tortemex.news2.bean.ConfigurationInfo;

/**
 * The client configuration of this run, where the other screens read it.
 */
public final class ConfigurationStore {

    private ConfigurationStore() {
    }

    public static void save(ConfigurationInfo info) {
        AppConfig.configurationInfo = info;
    }
}
