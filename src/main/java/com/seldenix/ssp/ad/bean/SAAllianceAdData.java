/*
 * One entry of the reply's data list, filled by Gson. crequestid is public and initialised, so it
 * is non-null even when the reply leaves it out, while material and monitor stay null in that
 * case. AdRestypeUtil reads restype, and AdReporter sends price and crequestid with each ad
 * report.
 */
package com.seldenix.ssp.ad.bean;

import java.io.Serializable;

/**
 * One served ad: its request id, price (integer string, cents CPM), label kind, render id,
 * material and tracking URLs.
 */
public class SAAllianceAdData implements Serializable {
    public String crequestid = "";
    private String price;
    private int restype;
    private String renderId;
    private Material material;
    private Monitor monitor;

    public String getCrequestid() {
        return crequestid;
    }

    public String getPrice() {
        return price;
    }

    public int getRestype() {
        return restype;
    }

    public String getRenderId() {
        return renderId;
    }

    public Material getMaterial() {
        return material;
    }

    public Monitor getMonitor() {
        return monitor;
    }
}
