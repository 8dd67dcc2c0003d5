/*
 * Creates the main-looper Handler on first use under a class lock and wraps every posted task in
 * an exception guard.
 */
package com.seldenix.union.ad.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread; an exception thrown by the work is logged and dropped.
 */
public class YTMainHandlerUtils {

    private static Handler handler;

    private static synchronized Handler mainHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void safePostAtMainHandler(Runnable runnable) {
        // The task runs later on the main thread; this call returns at once.
        mainHandler().post(() -> {
            try {
                runnable.run();
            } catch (Exception e) {
                YTLog.saSDK("main handler task failed: " + e);
            }
        });
    }
}
