/*
 * Wraps a Oneway rewarded video as the framework's RewardVideoAd2 and acts as its own SDK
 * listener. Loading creates the SDK ad and starts a timeout timer. onAdReady, onSdkError and the
 * timer each pass through a test-and-set block under the base lock. After display, onAdShow moves
 * WillPlay to Played, and later click, close, finish and reward events are forwarded only in that
 * status.
 */
package com.seldenix.union.ad.ad.oneway;

import android.app.Activity;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.reward.RewardVideoAd2;

import java.lang.ref.WeakReference;

import mobi.oneway.export.Ad.OWRewardedAd;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class SAOnewayRewardVideoAdWrapper extends RewardVideoAd2 implements OWRewardedAdListener {
    private OWRewardedAd rewardedAd;
    /**
     * Held weakly so that this wrapper does not keep the activity alive; getActivity returns null
     * once the activity has been collected.
     */
    private WeakReference<Activity> activityWeakReference;

    public Activity getActivity() {
        return this.activityWeakReference.get();
    }

    public void setActivity(Activity activity) {
        this.activityWeakReference = new WeakReference<>(activity);
    }

    @Override
    public void doBidAd() {

    }

    @Override
    public AdPrice doGetPrice() {
        return null;
    }

    @Override
    public void doLoadAd() {
        rewardedAd = new OWRewardedAd(getActivity(), getSlotId(), this);
        rewardedAd.loadAd();
        startTimeoutTimer(getLoadTimeout(), defaultTimerTestAndSetBlock(), (timer) -> {
            doHandleAdTimeout();
        });
    }

    @Override
    public boolean ready() {
        return super.ready() && rewardedAd.isReady();
    }

    @Override
    public void doShow(Activity activity) {
        rewardedAd.show(activity);
    }

    @Override
    public void onAdReady() {
        // Unlike the interstitial wrapper, this one reports no response-success stage and handles
        // success directly.
        this.opWithLock(defaultSuccessTestAndSetBlock(), this::doHandleAdSuccess);
    }

    @Override
    public void onAdShow(String s) {
        if (this.getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_rewardVideoDidShow();
            getInteractionListener().sa_rewardVideoDidExposure();
        }
    }

    @Override
    public void onAdClick(String s) {
        if (this.getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidClick();
        }
    }

    @Override
    public void onAdClose(String s, OnewayAdCloseType onewayAdCloseType) {
        if (this.getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidClose();
        }
    }

    @Override
    public void onSdkError(OnewaySdkError onewaySdkError, String s) {
        this.opWithLock(defaultFailureTestAndSetBlock(), () -> {
            // The extra callback is part of error handling and reports a show failure only when
            // the status is PlayError.
            this.doHandleAdError(new SAError(onewaySdkError.ordinal(), s), (error) -> {
                if (getStatus() == SAAdStatus.PlayError) {
                    getInteractionListener().sa_rewardVideoShowFail(error);
                }
            });
        });
        // destroyAd runs after opWithLock returns, outside the lock.
        destroyAd();
    }

    @Override
    public void onAdFinish(String adspotId, OnewayAdCloseType type, String message) {
        switch (type) {
            case ERROR:
                // An ERROR finish after showing tells the listener that the reward was not earned,
                // by passing false.
                if (this.getStatus() == SAAdStatus.Played) {
                    getInteractionListener().sa_rewardVideoDidRewardEffective(false);
                }
                break;
            case COMPLETED:
                // COMPLETED reports that playback finished first, and only then reports the reward
                // as earned with true.
                if (this.getStatus() == SAAdStatus.Played) {
                    getInteractionListener().sa_rewardVideoDidPlayFinish();
                    getInteractionListener().sa_rewardVideoDidRewardEffective(true);
                }
                break;
            default:
                break;
        }
    }

    private void destroyAd() {
        if (rewardedAd != null) {
            rewardedAd.destory();
        }
    }
}
