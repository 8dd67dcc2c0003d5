/*
 * Object passed to onLoadAd for a loaded ad; it reports OWN_PLATFORM as its platform and clears
 * its view reference after the base destroy.
 */
package com.seldenix.ssp.ad.interstitial;

import android.view.View;

import com.seldenix.ssp.ad.common.AdPlatform;

public class InterstitialAdWrapper extends InterstitialAdBase {

    private View adView = null;

    @Override
    protected String currentAdPlatformType() {
        return AdPlatform.OWN_PLATFORM;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (adView != null) {
            adView = null;
        }
    }

}
