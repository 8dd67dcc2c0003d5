/*
 * Reward video ad that takes one interaction listener for all its playback and reward events.
 */
package com.seldenix.ssp.ad.api.reward;

import com.seldenix.ssp.ad.api.BaseAllianceAd;

public interface SARewardVideoAd extends BaseAllianceAd {
    void setRewardVideoAdInteractionListener(SARewardVideoAdInteractionListener listener);
}
