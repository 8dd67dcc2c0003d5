/*
 * Writes debug messages to the Android log when enabled is true, under tags prefixed with
 * AD_ALLIANCE_SDK_.
 */
package com.seldenix.union.ad.util;

import android.util.Log;

public class Logger extends Thread {

    public static final String TAG = "b";
    public static boolean enabled = true;


    /**
     * 调试日志
     *
     * @param tag     log所在的类名或类对象，或者任何可以判断Tag的内容。
     * @param message log内容
     */
    public static void debug(Object tag, String message) {
        if (enabled) {
            // Appending "" turns a null message into the text "null".
            Log.d(getTag(tag), message + "");
        }
    }


    /**
     * A String tag is used as it stands; any other object gives its simple class name, so an
     * instance of a.b.Foo yields AD_ALLIANCE_SDK_Foo. A null tag logs an error under TAG and
     * returns null.
     */
    public static String getTag(Object tag) {
        if (tag == null) {
            Log.e(TAG, "getPureClassName() : object is null.");
            return null;
        }
        String str;
        String className = tag.getClass().getName();
        //若set的tag是String类型，则取String的字符
        if ("java.lang.String".equals(className)) {
            return "AD_ALLIANCE_SDK_" + tag.toString();
        }
        //否则尝试获取class名字设为tag，这种方式不通用
        int index = className.lastIndexOf('.');
        if (index > 0) {
            str = className.substring(index + 1);
        } else {
            str = className;
        }
        return "AD_ALLIANCE_SDK_" + str;
    }
}
