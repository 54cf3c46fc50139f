package unnamed;

import com.tortemex.news2.bean.ClientBaseConfigBean;

/** The app's configuration: the last client configuration the server sent ({@link AppConfig#c}). */
public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager a() {
        return instance;
    }

    public ClientBaseConfigBean getClientConfig() {
        return AppConfig.c;
    }
}
