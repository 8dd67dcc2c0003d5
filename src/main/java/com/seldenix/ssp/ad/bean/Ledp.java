/*
 * A read-only URL and sdkid pair that nothing here assigns, so both stay null unless a reflective
 * parser such as Gson sets them.
 */
package com.seldenix.ssp.ad.bean;

import java.io.Serializable;

/**
 * Deeplink-opened tracking URL.
 */
public class Ledp implements Serializable {
    private String url;
    private String sdkid;

    public String getUrl() {
        return url;
    }

    public String getSdkid() {
        return sdkid;
    }
}
