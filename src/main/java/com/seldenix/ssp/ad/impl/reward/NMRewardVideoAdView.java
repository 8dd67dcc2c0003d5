/*
 * Reward video ad type whose only rule of its own is to report AdPlatform.NMSSP as its platform to
 * the base class.
 */
package com.seldenix.ssp.ad.impl.reward;

import com.seldenix.ssp.ad.common.AdPlatform;

/**
 * Reward video ad object handed to the load listener; the app sets its interaction listener here.
 */
public class NMRewardVideoAdView extends BaseRewardVideoAdView {

    @Override
    protected String currentAdPlatformType() {
        return AdPlatform.NMSSP;
    }
}
