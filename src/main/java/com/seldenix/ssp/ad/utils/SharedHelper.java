/*
 * Singleton whose preferences stay null until init receives a non-null context; until then
 * clearPreferences does nothing.
 */
package com.seldenix.ssp.ad.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The client's own preferences file (kept apart from the union's).
 */
public final class SharedHelper {

    private static final String FILE_NAME = "nmssp_shared";
    private static final SharedHelper INSTANCE = new SharedHelper();
    private SharedPreferences preferences;

    private SharedHelper() {
    }

    public static SharedHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null) {
            // Uses the application context, so the helper never holds on to an activity.
            preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
    }

    public void clearPreferences() {
        if (preferences != null) {
            // apply writes in the background and reports no failure.
            preferences.edit().clear().apply();
        }
    }
}
