/*
 * Stores one Gson-serialized value under the key "YTAdSDK" in AppPrefs and reads it back as a Map;
 * persist overwrites the whole entry each time.
 */
package com.seldenix.union.ad.common;

import com.seldenix.union.ad.util.AppPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class YTPersistenceUtils {
    private static final String YT_FILE_NAME = "YTAdSDK";

    public static Map<String, Object> load() {
        String json = AppPrefs.getString(YTApplicationUtils.getInstance().getContext(), YT_FILE_NAME, "");
        Map<String, Object> dict = new HashMap<>();
        // Empty stored text ends as an empty map either way, because Gson returns null for empty
        // input and the map check below keeps the new HashMap.
        if (json != null && json != "") {
            Gson gson = new Gson();
            try {
                // Numbers come back as Double. Unparsable JSON is swallowed and leaves the map
                // empty.
                Map<String, ?> map = gson.fromJson(json, new TypeToken<Map<String,?>>(){}.getType());
                if (map != null) {
                    dict = (Map<String, Object>) map;
                }
            } catch (Exception ignored) {}
        }
        return dict;
    }

    /**
     * Null data is stored as "null", which load turns into an empty map.
     */
    public static void persist(Object data) {
        Gson gson = new Gson();
        String json = gson.toJson(data);
        AppPrefs.putString2(YTApplicationUtils.getInstance().getContext(), YT_FILE_NAME, json);
    }
}
