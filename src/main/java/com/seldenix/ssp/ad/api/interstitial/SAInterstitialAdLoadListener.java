/*
 * Success delivers exactly one interstitial ad, not a list.
 */
package com.seldenix.ssp.ad.api.interstitial;

import com.seldenix.ssp.ad.api.BaseAdLoadListener;

public interface SAInterstitialAdLoadListener extends BaseAdLoadListener {
    void onInterstitialAdLoad(SAInterstitialAd ad);
}
