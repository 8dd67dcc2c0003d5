/*
 * Read-only holder that Gson fills from the ad reply: one URL and its sdkid, with no setters.
 */
package com.seldenix.ssp.ad.bean;

import java.io.Serializable;

/**
 * Click tracking URL.
 */
public class Ca implements Serializable {
    private String url;
    private String sdkid;

    public String getUrl() {
        return url;
    }

    public String getSdkid() {
        return sdkid;
    }
}
