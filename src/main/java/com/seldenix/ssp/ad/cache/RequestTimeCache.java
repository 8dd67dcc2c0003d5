/*
 * Process-wide map from request id to send time in epoch milliseconds; AdRequestAction fills it
 * just before each request goes out. Because it is a ConcurrentHashMap, the worker and main
 * threads may use it at once, and every method skips a null id because that map rejects null keys.
 */
package com.seldenix.ssp.ad.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * When each ad request was sent, by its crequestid; read back to report how long a render took.
 */
public final class RequestTimeCache {

    private static final Map<String, Long> TIMES = new ConcurrentHashMap<>();

    private RequestTimeCache() {
    }

    public static void putRequestTime(String crequestid, long timeMs) {
        if (crequestid != null) {
            TIMES.put(crequestid, timeMs);
        }
    }

    /** 0 when nothing was recorded. */
    public static long getRequestTime(String crequestid) {
        Long time = crequestid == null ? null : TIMES.get(crequestid);
        // Unboxing a missing entry would throw, so a null lookup becomes 0 instead.
        return time == null ? 0 : time;
    }

    public static void removeRequestTime(String crequestid) {
        if (crequestid != null) {
            TIMES.remove(crequestid);
        }
    }
}
