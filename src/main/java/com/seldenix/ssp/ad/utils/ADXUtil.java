/*
 * One static helper. For the price "1", the single UTF-8 byte encodes to "MQ", with the two
 * padding characters dropped.
 */
package com.seldenix.ssp.ad.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the price put into the __LEMON__PRICE__ macro of tracking URLs: URL-safe Base64 of the
 * price text, without padding.
 */
public final class ADXUtil {

    private ADXUtil() {
    }

    public static String encryptPrice(String price) {
        // A null price throws NullPointerException from getBytes.
        return Base64.encodeToString(price.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
