/*
 * Creates one Handler on the main looper on first use, using double-checked locking; volatile
 * makes the published handler visible to every thread.
 */
package com.seldenix.ssp.ad.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler that delivers loader callbacks (they touch views).
 */
public final class HandlerUtil {

    private static volatile Handler handler;

    private HandlerUtil() {
    }

    public static Handler getHandler() {
        if (handler == null) {
            synchronized (HandlerUtil.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }
}
