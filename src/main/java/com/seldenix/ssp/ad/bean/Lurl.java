/*
 * One URL that Gson sets while parsing Monitor; nothing else writes it.
 */
package com.seldenix.ssp.ad.bean;

import java.io.Serializable;

/**
 * Bid-win tracking URL.
 */
public class Lurl implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
