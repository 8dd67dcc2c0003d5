/*
 * Null-or-empty checks for lists and maps, and copying selected keys from a Map or a Gson
 * JsonObject into a new map.
 */
package com.seldenix.union.ad.common;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YTObjectUtils {
    public static boolean emptyArray(List<?> array) {
        return array == null || array.isEmpty();
    }

    public static boolean emptyDictionary(Map<?,?> dic) {
        return dic == null || dic.isEmpty();
    }

    /**
     * Keys that are absent or hold null are skipped: source {a:1, b:null} with keys [a, b, c]
     * gives {a:1}. A null source or key list throws NullPointerException.
     */
    public static Map<String, ?> dictionaryFrom(Map<String, ?> source, List<String> keys) {
        Map<String, Object> dic = new HashMap<>();
        for (String key : keys) {
            Object val = source.get(key);
            if (val != null) {
                dic.put(key, val);
            }
        }
        return dic;
    }

    /**
     * A key missing from the JSON is left out of the result, and a non-primitive value makes
     * getAsString throw.
     */
    public static Map<String, String> dictionaryFromJson(JsonObject json, List<String> keys) {
        Map<String, String> map = new HashMap<>();
        for (String key : keys) {
            // Numbers and booleans come back as their text, so 3 gives "3".
            String val = json.has(key) ? json.get(key).getAsString() : null;
            if (val != null) {
                map.put(key, val);
            }
        }
        return map;
    }
}
