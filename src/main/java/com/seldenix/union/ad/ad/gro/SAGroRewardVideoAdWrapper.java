/*
 * Wraps a rewarded video ad from TTAdSdk as a RewardVideoAd2 and serves as both the load listener
 * and the reward interaction listener. doLoadAd creates the request through an ad native bound to
 * the held activity and starts a timeout timer. The load is settled by onError or
 * onRewardVideoCached under opWithLock, or by that timer. Playback callbacks reach the interaction
 * listener only after onAdShow moves the status from WillPlay to Played, and a playback error is
 * turned into an exposure failure.
 */
package com.seldenix.union.ad.ad.gro;

import android.app.Activity;
import android.os.Bundle;

import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.reward.RewardVideoAd2;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.lang.ref.WeakReference;

public class SAGroRewardVideoAdWrapper extends RewardVideoAd2 implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {

    private TTRewardVideoAd rewardVideoAd;
    /**
     * Held weakly so this wrapper doesn't keep the activity alive; getActivity can return null
     * once the activity is collected.
     */
    private WeakReference<Activity> activityWeakReference;

    /**
     * setActivity must run before this method, since the reference field starts null.
     */
    public Activity getActivity() {
        return this.activityWeakReference.get();
    }

    public void setActivity(Activity activity) {
        this.activityWeakReference = new WeakReference<>(activity);
    }

    @Override
    public void doLoadAd() {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getSlotId())
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        //请求广告
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(getActivity());
        mTTAdNative.loadRewardVideoAd(adSlot, this);
        // Uses the bid timeout while bidding and the load timeout otherwise.
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), e -> {
            doHandleAdTimeout();
        });
    }

    @Override
    public void doBidAd() {
    }

    @Override
    public void doShow(Activity activity) {
        // Relies on rewardVideoAd having been set by onRewardVideoCached, so a show before a
        // successful load has no ad to use.
        rewardVideoAd.showRewardVideoAd(activity);
    }

    @Override
    public AdPrice doGetPrice() {
        return null;
    }

    @Override
    public void onError(int code, String message) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError sdkError = new SAError(code, message);
            // Only in BidError status is the failure also reported as a response failure stage.
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(sdkError);
            }
            doHandleAdError(sdkError, null);
        });
    }

    /**
     * Ignored; success waits for the cached callback that supplies the ad.
     */
    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

    }

    @Override
    public void onRewardVideoCached() {

    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ad) {
        rewardVideoAd = ad;
        // The listener is attached before success is announced, so a show right after success
        // still gets its callbacks.
        rewardVideoAd.setRewardAdInteractionListener(this);
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }
            doHandleAdSuccess();
        });
    }

    @Override
    public void onAdShow() {
        // Show and exposure are reported once, on the change from WillPlay to Played.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_rewardVideoDidShow();
            getInteractionListener().sa_rewardVideoDidExposure();
        }
    }

    @Override
    public void onAdVideoBarClick() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidClick();
        }
    }

    @Override
    public void onAdClose() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidClose();
        }
    }

    @Override
    public void onVideoComplete() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidPlayFinish();
        }
    }

    @Override
    public void onVideoError() {
        // Uses the same failure guard as load errors, reports EXPOSURE_FAIL_ERROR, and passes the
        // error on to sa_rewardVideoShowFail.
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            doHandleAdError(SAError.EXPOSURE_FAIL_ERROR, e -> {
                getInteractionListener().sa_rewardVideoShowFail(e);
            });
        });
    }


    /**
     * Verification results are ignored; the reward outcome is forwarded from onRewardArrived
     * instead.
     */
    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        // Only the isRewardValid flag is passed on; the reward type and extra info are dropped.
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidRewardEffective(isRewardValid);
        }
    }

    @Override
    public void onSkippedVideo() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidSkip();
        }
    }
}
