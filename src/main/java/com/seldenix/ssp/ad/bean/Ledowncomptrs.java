/*
 * No setter or constructor writes the URL, so it stays null unless a reflective parser such as
 * Gson sets it.
 */
package com.seldenix.ssp.ad.bean;

import java.io.Serializable;

/**
 * App-download-done tracking URL.
 */
public class Ledowncomptrs implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
