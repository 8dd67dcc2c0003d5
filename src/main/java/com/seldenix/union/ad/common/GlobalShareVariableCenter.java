/*
 * Process-wide key-value store shared through one enum constant and backed by a ConcurrentHashMap.
 * That map rejects null keys and values with a NullPointerException, and get returns null for an
 * absent key.
 */
package com.seldenix.union.ad.common;

import java.util.concurrent.ConcurrentHashMap;

public enum GlobalShareVariableCenter {
    Instance;

    private final ConcurrentHashMap<String, Object> variableForm = new ConcurrentHashMap<>();

    public void put(String key, Object obj) {
        variableForm.put(key, obj);
    }

    public Object get(String key) {
        if (variableForm.containsKey(key)) {
            return variableForm.get(key);
        }
        return null;
    }
}
