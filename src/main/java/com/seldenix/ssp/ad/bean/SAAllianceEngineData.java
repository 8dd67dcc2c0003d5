/*
 * Top-level object Gson builds from the ad request's JSON reply. Callers test data for null, then
 * for emptiness, before reading ads.
 */
package com.seldenix.ssp.ad.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to the ad request: a null data list carries the error in message.
 */
public class SAAllianceEngineData implements Serializable {
    private String message;
    private List<SAAllianceAdData> data;

    public String getMessage() {
        return message;
    }

    public List<SAAllianceAdData> getData() {
        return data;
    }
}
