/*
 * Two equality checks on the restype constants. ExpressFeedAdImpl tests for text first, then logo,
 * so a value matching neither leaves the label untouched.
 */
package com.seldenix.ssp.ad.common;

/**
 * Which ad label an ad's restype asks for: 1 the text label, 2 the logo label; any other value
 * keeps the layout's default.
 */
public final class AdRestypeUtil {

    public static final int RESTYPE_TEXT = 1;
    public static final int RESTYPE_LOGO = 2;

    private AdRestypeUtil() {
    }

    public static boolean isTextLabel(int restype) {
        return restype == RESTYPE_TEXT;
    }

    public static boolean isLogoLabel(int restype) {
        return restype == RESTYPE_LOGO;
    }
}
