package utiles;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Decoded images kept in memory for the life of the process, by name and size.
 */
public class MemoryCache {
    private static MemoryCache instance = null;
    /**
     * Synchronized because background tasks put while the main thread reads. Entries are never
     * evicted, only cleared.
     */
    private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    private MemoryCache() {}

    /**
     * Synchronized so two first callers cannot create two instances.
     */
    public static synchronized MemoryCache getInstance() {
        if (instance == null) {
            instance = new MemoryCache();
        }
        return instance;
    }

    public Bitmap get(String id) {
        return cache.get(id);
    }

    public void put(String id, Bitmap bitmap) {
        cache.put(id, bitmap);
    }

    public void clear() {
        cache.clear();
    }
}
