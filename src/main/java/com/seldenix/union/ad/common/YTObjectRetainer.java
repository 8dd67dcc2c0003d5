/*
 * Keeps strong references to objects under string keys in one process-wide map, so they stay
 * reachable until released. randomKey supplies a fresh UUID key.
 */
package com.seldenix.union.ad.common;

import java.util.HashMap;
import java.util.Map;

public class YTObjectRetainer {
    private static final YTObjectRetainer INSTANCE = new YTObjectRetainer();


    private final Map<String, Object> pool = new HashMap<>();

    private YTObjectRetainer() {}

    public static YTObjectRetainer getInstance() {
        return INSTANCE;
    }

    public static String randomKey() {
        return YTCommonUtils.randomUUID();
    }

    /**
     * Replaces any object already held under the same key.
     */
    public void retain(String key, Object obj) {
        release(key);
        pool.put(key, obj);
    }

    public void release(String key) {
        pool.remove(key);
    }
}
