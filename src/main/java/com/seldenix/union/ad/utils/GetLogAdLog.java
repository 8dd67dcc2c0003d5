/*
 * Holds one global log switch, on by default, that can be read and set through static accessors.
 */
package com.seldenix.union.ad.utils;

public class GetLogAdLog {
    public static Boolean JYLogEnable = true;

    public static Boolean getJYLogAdLog() {
        return JYLogEnable;
    }

    public static void setJYLogAdLog(boolean enable) {
        GetLogAdLog.JYLogEnable = enable;
    }
}
