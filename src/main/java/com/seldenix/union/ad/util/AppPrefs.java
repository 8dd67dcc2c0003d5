/*
 * Stores small values in one private SharedPreferences file held in a static field. The static get
 * and put accessors open the file from the supplied context on first use, so they work before
 * init; markNotFirstLaunch does not, and needs the file already opened by init or another
 * accessor.
 */
package com.seldenix.union.ad.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.seldenix.union.ad.common.YTTimeUtils;

public class AppPrefs {
    public static SharedPreferences prefs;
    public static AppPrefs instance = null;

    public void init(Context c) {
        if(c == null) return;
        prefs = c.getSharedPreferences("yx_game", Context.MODE_PRIVATE);
        prefs.edit();
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public synchronized static AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs();
        }
        return instance;
    }

    public static void markNotFirstLaunch() {
        Editor editor = prefs.edit();
        editor.putBoolean("FIRST", false);
        // commit writes synchronously before returning.
        editor.commit();
    }

    public static void putLong2(Context context, String key, long value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("yx_game", Context.MODE_PRIVATE);
        }
        prefs.edit().putLong(key, value).commit();
    }

    public static long getLong(Context cxt, String key, long defaultValue) {
        if (prefs == null) {
            prefs = cxt.getSharedPreferences("yx_game", Context.MODE_PRIVATE);
        }
        return prefs.getLong(key, defaultValue);
    }

    public static void putString2(Context context, String key, String value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("yx_game", Context.MODE_PRIVATE);
        }
        prefs.edit().putString(key, value).commit();
    }

    public static String getString(Context cxt, String key, String defaultValue) {
        if (prefs == null) {
            prefs = cxt.getSharedPreferences("yx_game", Context.MODE_PRIVATE);
        }
        return prefs.getString(key, defaultValue);
    }

    /**
     * Zero means no install time is stored yet, so the first call saves the current time in
     * milliseconds and later calls return that same value; example: a first call at 1000 stores
     * and returns 1000, and later calls keep returning 1000.
     */
    public static long getAppInstallTime(Context cxt) {
        long value = AppPrefs.getLong(cxt, "appInstallTime", 0);
        if (value == 0) {
            long currentTimestampMS = YTTimeUtils.currentTimestampMS();
            AppPrefs.putLong2(cxt, "appInstallTime", currentTimestampMS);
            value = currentTimestampMS;
        }
        return value;
    }
}
