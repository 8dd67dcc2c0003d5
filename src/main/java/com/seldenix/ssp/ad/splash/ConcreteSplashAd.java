/*
 * Minimal splash-ad object that reports the own platform type, carries the interaction listener
 * from AbstractSplashAd and clears its view reference on destroy.
 */
package com.seldenix.ssp.ad.splash;

import android.view.View;

import com.seldenix.ssp.ad.common.AdPlatform;

public class ConcreteSplashAd extends AbstractSplashAd {

    private View adView = null;

    @Override
    protected String currentAdPlatformType() {
        return AdPlatform.OWN_PLATFORM;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (this.adView != null) {
            this.adView = null;
        }
    }
}
