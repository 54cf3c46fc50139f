package unnamed;

import java.io.Serializable;

/** A store of serializable values by key that remembers when each was written (offline reading). */
public interface DataCache {

    void init();

    Serializable get(String key);

    void put(String key, Serializable value);

    void remove(String key);

    /** When the value of the key was written (ms), or null when there is none. */
    Long getCacheTime(String key);
}
