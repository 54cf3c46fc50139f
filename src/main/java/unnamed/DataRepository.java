package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's object cache: objects saved under a key (usually the URL they came from) are kept in
 * memory and on disk, and read back after a restart.
 */
public class DataRepository {

    /** Reads and saves cached objects. */
    public class Cache {

        /** The object saved under the key, or null. */
        public Object get(String key) {
            if (key == null) {
                return null;
            }
            Object value = memory.get(key);
            if (value == null) {
                value = adapter.fromBytes(store.read(key));
                if (value != null) {
                    memory.put(key, value);
                }
            }
            return value;
        }

        /** Saves the object under the key; false when it cannot be stored. */
        public boolean save(String key, Object value) {
            if (key == null || value == null) {
                return false;
            }
            byte[] bytes = adapter.toBytes(value);
            if (bytes == null || !store.write(key, bytes)) {
                return false;
            }
            memory.put(key, value);
            return true;
        }
    }

    private final DataStore store;
    private final SerializerAdapter adapter;
    private final Map<String, Object> memory = new ConcurrentHashMap<>();
    private final Cache cache = new Cache();

    public DataRepository(DataStore store, SerializerAdapter adapter) {
        this.store = store;
        this.adapter = adapter;
    }

    /** Opens the store. */
    public void open() {
        store.open();
    }

    /** Drops the objects held in memory (the files stay). */
    public void clearMemory() {
        memory.clear();
    }

    public Cache getCacheHelper() {
        return cache;
    }
}
