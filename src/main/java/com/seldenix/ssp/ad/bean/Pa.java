/*
 * A URL and sdkid pair that Gson sets while parsing Monitor; nothing here writes them.
 */
package com.seldenix.ssp.ad.bean;

import java.io.Serializable;

/**
 * Impression tracking URL.
 */
public class Pa implements Serializable {
    private String url;
    private String sdkid;

    public String getUrl() {
        return url;
    }

    public String getSdkid() {
        return sdkid;
    }
}
