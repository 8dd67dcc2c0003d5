/*
 * Wraps android.util.Log behind the global isEnable switch; debug output also needs Flags.enabled,
 * while info and error need only isEnable. The short helpers log under the fixed tags SALogs,
 * SAAdSDK and SAFlow.
 */
package com.seldenix.union.ad.common;

import android.util.Log;

import com.seldenix.union.ad.config.Flags;

public class YTLog {
    /**
     * False by default, so nothing is logged until it is set to true.
     */
    public  static boolean isEnable = false;

    public static void saLogs(String message) {
        d("SALogs", message);
    }

    public static void d(String tag, String message) {
        if (Flags.enabled && isEnable) {
            Log.d(tag,message);
        }
    }

    public static void saSDK(String message) {
        i("SAAdSDK", message);
    }

    public static void saSDKE(String message) {
        e("SAAdSDK", message);
    }

    public static void saFlow(String message) {
        i("SAFlow", message);
    }

    public static void saFlowE(String message) {
        e("SAFlow", message);
    }

    public static void i(String tag, String message) {
        if (isEnable) {
            Log.i(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (isEnable) {
            Log.e(tag, message);
        }
    }
}
