/*
 * Abstract reward video ad object that holds the app's interaction listener so subclasses and
 * same-package handlers can forward playback events to it; the listener is null until set.
 */
package com.seldenix.ssp.ad.impl.reward;

import com.seldenix.ssp.ad.api.reward.SARewardVideoAd;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdInteractionListener;
import com.seldenix.ssp.ad.base.AbstractAd;

public abstract class BaseRewardVideoAdView extends AbstractAd implements SARewardVideoAd {
    private SARewardVideoAdInteractionListener mRewardVideoAdInteractionListener = null;

    @Override
    public void setRewardVideoAdInteractionListener(SARewardVideoAdInteractionListener listener) {
        mRewardVideoAdInteractionListener = listener;
    }

    protected SARewardVideoAdInteractionListener getRewardVideoAdInteractionListener() {
        return mRewardVideoAdInteractionListener;
    }
}
