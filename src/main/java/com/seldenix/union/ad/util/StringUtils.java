/*
 * isBlank also treats strings that trim to nothing as blank; isEmpty counts only null or zero
 * length.
 */
package com.seldenix.union.ad.util;

public class StringUtils {
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
