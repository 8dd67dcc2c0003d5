/*
 * Reward video ad handler base that records a local ad type and passes the remaining loading
 * arguments to BaseAdHandler, typed to the reward video load listener. ShowReward is the hook a
 * subclass overrides to display its ad.
 */
package com.seldenix.ssp.ad.impl.reward;

import android.app.Activity;

import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.seldenix.ssp.ad.base.BaseAdHandler;
import com.seldenix.ssp.ad.countdown.AdMarker;
import com.seldenix.ssp.ad.countdown.AllianceAdImpl;

import java.lang.ref.WeakReference;

public class BaseRewardVideoAdImpl extends BaseAdHandler<SARewardVideoAdLoadListener> {
    public int mLocalAdType;

    public BaseRewardVideoAdImpl(int LocalAdType, WeakReference<Activity> weakActivity, String posId, String tag,
            SAAllianceAdParams adParams, SARewardVideoAdLoadListener loadListener, AdMarker adMarker,
            AllianceAdImpl allianceAd) {
        super(weakActivity, posId, tag, adParams, loadListener, adMarker, allianceAd);
        this.mLocalAdType = LocalAdType;
    }

    /**
     * Does nothing here; NMRewardVideoAdImpl overrides it to start playback.
     */
    public void ShowReward(Activity mActivity) {

    }
}
