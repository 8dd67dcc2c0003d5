/*
 * Static facade: init forwards to the SdkInitHelper singleton, and getSAAllianceAdManager builds a
 * new AllianceAdManagerImpl on every call, caching nothing.
 */
package com.seldenix.ssp.ad.api;

import android.app.Application;

import com.seldenix.ssp.ad.countdown.AllianceAdManagerImpl;
import com.seldenix.ssp.ad.countdown.SdkInitHelper;
import com.seldenix.union.ad.api.SAAllianceAdInitParams;

/**
 * Entry of the SDK's own ad client (not the union's SAAllianceAdSdk).
 */
public final class SAAllianceAdSdk {

    /**
     * Private, so the class is used only through its static methods.
     */
    private SAAllianceAdSdk() {
    }

    public static void init(String appId, Application application, SAAllianceAdInitParams initParams) {
        SdkInitHelper.getInstance().init3(appId, application, initParams);
    }

    public static ISAAllianceAdManager getSAAllianceAdManager() {
        return new AllianceAdManagerImpl();
    }
}
