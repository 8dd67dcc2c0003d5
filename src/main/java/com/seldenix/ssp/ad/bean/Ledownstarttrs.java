/*
 * The URL has no setter, so it stays null unless a reflective parser such as Gson fills it.
 */
package com.seldenix.ssp.ad.bean;

import java.io.Serializable;

/**
 * App-download-start tracking URL.
 */
public class Ledownstarttrs implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
