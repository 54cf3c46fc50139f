package unnamed;

import com.tortemex.news2.bean.ConfigurationInfo;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands a newly loaded client configuration to the parts of the app that registered for it.
 */
public final class ConfigDispatcher {

    /** Told of each new client configuration. */
    public interface ConfigListener {
        void onConfig(ConfigurationInfo info);
    }

    private static final ConfigDispatcher INSTANCE = new ConfigDispatcher();
    private final CopyOnWriteArrayList<ConfigListener> listeners = new CopyOnWriteArrayList<>();

    private ConfigDispatcher() {
    }

    public static ConfigDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(ConfigListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConfigListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(ConfigurationInfo info) {
        for (ConfigListener listener : listeners) {
            listener.onConfig(info);
        }
    }
}
