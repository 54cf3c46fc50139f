package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Settings of the request layer that screens read and change at run time, by name. */
public class SdkConfigStore {

    private final Map<String, String> values = new ConcurrentHashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }
}
