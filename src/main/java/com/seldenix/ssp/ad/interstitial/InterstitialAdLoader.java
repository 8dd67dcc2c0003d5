/*
 * Base of the interstitial ad implementation: it keeps the requested ad type next to the state
 * held by BaseAdHandler and offers show2 as the hook that displays a loaded ad.
 */
package com.seldenix.ssp.ad.interstitial;

import android.app.Activity;

import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.seldenix.ssp.ad.base.BaseAdHandler;
import com.seldenix.ssp.ad.countdown.AdMarker;
import com.seldenix.ssp.ad.countdown.AllianceAdImpl;

import java.lang.ref.WeakReference;

public class InterstitialAdLoader extends BaseAdHandler<SAInterstitialAdLoadListener> {

    public int adType;

    public InterstitialAdLoader(
            int adType, WeakReference<Activity> activity, String appId, String posId,
            SAAllianceAdParams params, SAInterstitialAdLoadListener listener, AdMarker marker, AllianceAdImpl allianceAd
    ) {
        super(activity, appId, posId, params, listener, marker, allianceAd);
        this.adType = adType;
    }

    /**
     * Does nothing here; InterstitialAdImpl overrides it and calls this version first.
     */
    public void show2(Activity activity) {

    }
}
