/*
 * Success delivers exactly one reward video ad, not a list.
 */
package com.seldenix.ssp.ad.api.reward;

import com.seldenix.ssp.ad.api.BaseAdLoadListener;

public interface SARewardVideoAdLoadListener extends BaseAdLoadListener {
    void onRewardVideoAdLoad(SARewardVideoAd ad);
}
