package unnamed;

import com.tortemex.news2.bean.ClientBaseConfigBean;

/** The app's configuration: the last client configuration the server sent ({@link AppConfig#clientConfig}). */
public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    public ClientBaseConfigBean getClientConfig() {
        return AppConfig.clientConfig;
    }
}
