/*
 * Debug lines go through Logger.debug, info lines appear only while Logger.enabled is set, and
 * error lines always reach Logcat.
 */
package com.seldenix.ssp.ad.utils;

import android.util.Log;

import com.seldenix.union.ad.util.Logger;

/**
 * Log lines of the SDK's own ad client, tagged like the union's Logger.
 */
public final class LogX {

    private LogX() {
    }

    public static void d(Object tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void i(Object tag, String msg) {
        if (Logger.enabled) {
            // Appending "" turns a null message into the text "null".
            Log.i(Logger.getTag(tag), msg + "");
        }
    }

    public static void e(Object tag, String msg) {
        Log.e(Logger.getTag(tag), msg + "");
    }
}
