/*
 * Returns a new random (version 4) UUID as a 36-character string.
 */
package com.seldenix.union.ad.common;

import java.util.UUID;

public class YTCommonUtils {
    //java 随机生成

    public static String randomUUID() {
        return UUID.randomUUID().toString();
    }
}
