/*
 * Bundles the consumers and extras that one strategy load needs, so AdLoader can hand a single
 * object to AdStrategy.load.
 */
package com.seldenix.union.ad.model;

import com.seldenix.union.ad.adinfo.AdError;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaConsumer;

import java.util.List;
import java.util.Map;

public class AdLoadCallbacks {

    /**
     * Set by AdLoader's single-ad path; receives one loaded AdBase.
     */
    public SAJavaConsumer<AdBase> adCallback;

    /**
     * Set by AdLoader's list path instead of adCallback; receives every ad the network returned,
     * which may be null or empty.
     */
    public SAJavaConsumer<List<ReportingAd>> listCallback;

    public SAJavaConsumer<SAError> errorCallback;

    public SAJavaConsumer<List<AdError>> adErrorCallback;

    /**
     * Per-request values: AdLoader puts "uuid" and lets its caller add more, AdStrategy.load adds
     * "sa_ad_load_count", and its filter reads "sa_ad_render_type" as a Boolean.
     */
    public Map<String, Object> extras;

    public boolean flag;

    public SAJavaConsumer<AdBase> getAdCallback() {
        return adCallback;
    }

    public void setAdCallback(SAJavaConsumer<AdBase> adCallback) {
        this.adCallback = adCallback;
    }

    public SAJavaConsumer<List<ReportingAd>> getListCallback() {
        return listCallback;
    }

    public void setListCallback(SAJavaConsumer<List<ReportingAd>> listCallback) {
        this.listCallback = listCallback;
    }

    public SAJavaConsumer<SAError> getErrorCallback() {
        return errorCallback;
    }

    public void setErrorCallback(SAJavaConsumer<SAError> errorCallback) {
        this.errorCallback = errorCallback;
    }

    public SAJavaConsumer<List<AdError>> getAdErrorCallback() {
        return adErrorCallback;
    }

    public void setAdErrorCallback(SAJavaConsumer<List<AdError>> adErrorCallback) {
        this.adErrorCallback = adErrorCallback;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
