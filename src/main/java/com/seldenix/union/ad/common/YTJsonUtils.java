/*
 * Reads int, float or string values from a Gson JsonObject. Instead of failing, each method
 * returns 0, 0.0f or "" when a key is missing, null or of another primitive type. The int and
 * float readers also parse numeric strings. An object or array value still throws, from
 * getAsJsonPrimitive.
 */
package com.seldenix.union.ad.common;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class YTJsonUtils {
    /**
     * For example, {"n":"12"} gives 12, {"n":"1.5"} gives 0 because parseInt rejects it, and
     * {"n":true} gives 0. A JSON number such as 12.7 is truncated to 12 by getAsInt.
     */
    public static int safeGetInt(JsonObject json, String key) {
        // 获取指定key的JsonElement
        JsonElement element = json.get(key);

        // 如果element为null，返回0
        if (element == null || element.isJsonNull()) {
            return 0;
        }

        // 将element转换为JsonPrimitive
        JsonPrimitive primitive = element.getAsJsonPrimitive();

        // 如果primitive为null，返回0
        if (primitive == null) {
            return 0;
        }

        // 如果是数字，直接返回
        if (primitive.isNumber()) {
            return primitive.getAsInt();
        }

        // 如果是字符串，尝试转换
        if (primitive.isString()) {
            String value = primitive.getAsString();
            if (value == null || value.isEmpty()) {
                return 0;
            }

            try {
                return Integer.parseInt(value);
            } catch (Exception ex) {
                return 0;
            }
        }

        // 其他情况返回0
        return 0;
    }

    /**
     * For example, {"f":"3.25"} gives 3.25f, while {"f":"abc"} and {"f":false} give 0.0f.
     */
    public static float safeGetFloat(JsonObject json, String key) {
        // 获取指定key的JsonElement
        JsonElement element = json.get(key);

        // 如果element为null，返回0.0f
        if (element == null || element.isJsonNull()) {
            return 0.0f;
        }

        // 将element转换为JsonPrimitive
        JsonPrimitive primitive = element.getAsJsonPrimitive();

        // 如果primitive为null，返回0.0f
        if (primitive == null) {
            return 0.0f;
        }

        // 如果是数字，直接返回
        if (primitive.isNumber()) {
            return primitive.getAsFloat();
        }

        // 如果是字符串，尝试转换
        if (primitive.isString()) {
            String value = primitive.getAsString();
            if (value == null || value.isEmpty()) {
                return 0.0f;
            }

            try {
                return Float.parseFloat(value);
            } catch (Exception ex) {
                return 0.0f;
            }
        }

        // 其他情况返回0.0f
        return 0.0f;
    }

    /**
     * Only string values pass through: {"id":42} gives "", not "42".
     */
    public static String safeGetString(JsonObject json, String key) {
        // 获取指定key的JsonElement
        JsonElement element = json.get(key);

        // 如果element为null，返回空字符串
        if (element == null || element.isJsonNull()) {
            return "";
        }

        // 将element转换为JsonPrimitive
        JsonPrimitive primitive = element.getAsJsonPrimitive();

        // 如果primitive为null，返回空字符串
        if (primitive == null) {
            return "";
        }

        // 如果是字符串，直接返回值
        if (primitive.isString()) {
            return primitive.getAsString();
        }

        // 其他情况返回空字符串
        return "";
    }
}
