package com.ce.android.base.app.util.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's in-memory cache of objects fetched once and read by several screens, by key
 * (for example "user_details_cache"). It lasts as long as the process.
 */
public class SimpleCacheManager {

    /**
     * Guarded by this object's lock, since every access goes through the synchronized methods.
     */
    private final Map<String, Object> cache = new HashMap<>();

    /**
     * Null both when nothing was put under the key and when null itself was put.
     */
    public synchronized Object get(String key) {
        return cache.get(key);
    }

    public synchronized void put(String key, Object value) {
        cache.put(key, value);
    }
}
