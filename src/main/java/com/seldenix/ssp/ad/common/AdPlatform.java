/*
 * Only string constants; the private constructor keeps the class from being instantiated.
 */
package com.seldenix.ssp.ad.common;

/**
 * Platform names reported by the client's ad objects.
 */
public final class AdPlatform {
    public static final String OWN_PLATFORM = "own";
    public static final String NM = "nm";
    public static final String NMSSP = "nmssp";

    private AdPlatform() {
    }
}
