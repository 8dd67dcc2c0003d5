package com.seldenix.ssp.ad.http;

/**
 * Called before each https connection of the client. The platform's default trust and host
 * checks stay in place, so there is nothing to set up.
 */
public final class SslHelper {

    private SslHelper() {
    }

    public static void init() {
    }
}
