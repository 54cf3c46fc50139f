package unnamed;

import android.util.LruCache;

/** The app's main in-memory cache of loaded objects, by key. */
public class CacheManager {

    private static final LruCache<String, Object> mainMemcache = new LruCache<>(64);

    public static LruCache<String, Object> getMainMemcache() {
        return mainMemcache;
    }
}
