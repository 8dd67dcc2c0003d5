/*
 * Base handler for splash ads that stores the target container, the ad type and the local ad type
 * alongside the state kept by BaseAdHandler. It also declares show3 as an empty hook that
 * subclasses override to render into a container.
 */
package com.seldenix.ssp.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.splash.SASplashAdLoadListener;
import com.seldenix.ssp.ad.base.BaseAdHandler;
import com.seldenix.ssp.ad.countdown.AdMarker;
import com.seldenix.ssp.ad.countdown.AllianceAdImpl;

import java.lang.ref.WeakReference;

public class BaseSplashAd extends BaseAdHandler<SASplashAdLoadListener> {

    protected ViewGroup container;
    protected int adType;
    public int localAdType;

    public BaseSplashAd(int localAdType, WeakReference<Activity> weakActivity, String policyInventoryId,
                        String placementCode, ViewGroup container,
                        int adType, SAAllianceAdParams params,
                        SASplashAdLoadListener loadListener, AdMarker adMarker,
                        AllianceAdImpl allianceAd) {
        super(weakActivity, policyInventoryId, placementCode,
                params, loadListener, adMarker, allianceAd);
        this.container = container;
        this.adType = adType;
        this.localAdType = localAdType;
    }

    /**
     * Does nothing here. SplashAdRenderer overrides it, calls this first, and then renders into
     * the container passed to it rather than the stored one.
     */
    public void show3(ViewGroup container) {
    }
}
