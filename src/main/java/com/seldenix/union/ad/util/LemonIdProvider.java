/*
 * Returns one id per install: the first call stores a random UUID with its dashes removed in
 * private preferences, and every later call reads that stored value back.
 */
package com.seldenix.union.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Per-install user id sent as lemonid; created on first use and kept in preferences.
 */
public class LemonIdProvider {

    /**
     * Synchronized on the class, so two concurrent first calls cannot each create and store a
     * different id.
     */
    public static synchronized String getLemonId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("lemon_id", Context.MODE_PRIVATE);
        String id = prefs.getString("lemonid", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("lemonid", id).apply();
        }
        return id;
    }
}
