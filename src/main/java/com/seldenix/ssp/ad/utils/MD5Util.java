/*
 * Lower-cases the hex digest that SdkInitHelper.md5Hex returns and passes a null from it through
 * unchanged.
 */
package com.seldenix.ssp.ad.utils;

import com.seldenix.ssp.ad.countdown.SdkInitHelper;

import java.util.Locale;

public final class MD5Util {

    private MD5Util() {
    }

    /**
     * Lower-case 32-hex MD5 of the text; null for a null text.
     */
    public static String getMD5(String text) {
        if (text == null) {
            return null;
        }
        String hex = SdkInitHelper.md5Hex(text);
        // Locale.ENGLISH keeps the lower-casing independent of the device language.
        return hex == null ? null : hex.toLowerCase(Locale.ENGLISH);
    }
}
