/*
 * Wraps a rewarded video from the ad SDK behind the RewardVideoAd2 base and acts as both its load
 * listener and its playback listener. doLoadAd requests the ad and starts a timeout timer. The
 * cached callback stores the ad and reports success, and onError reports failure; both run under
 * opWithLock with a test-and-set block, so only one of success, failure or timeout settles the
 * load. A show event moves the status from WillPlay to Played, and click, close, completion,
 * reward and skip events reach the interaction listener only while the status is Played.
 */
package com.seldenix.union.ad.ad.csj;

import android.app.Activity;
import android.os.Bundle;

import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.reward.RewardVideoAd2;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class SACSJRewardVideoAdWrapper extends RewardVideoAd2 implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {

    private TTRewardVideoAd rewardVideoAd;

    @Override
    public void doBidAd() {

    }

    @Override
    public void doLoadAd() {

        // The request uses the LOAD load type with this object as listener. The timer below starts
        // right after it and uses the bid timeout when bidding, or the load timeout otherwise.
        TTAdSdk.getAdManager().createAdNative(YTApplicationUtils.getInstance().getContext()).loadRewardVideoAd(new AdSlot.Builder()
                .setCodeId(getSlotId()).setAdLoadType(TTAdLoadType.LOAD).build(), SACSJRewardVideoAdWrapper.this);

        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), e -> doHandleAdTimeout());
    }

    @Override
    public AdPrice doGetPrice() {
        return null;
    }

    @Override
    public void doShow(Activity activity) {

        // Relies on rewardVideoAd having been stored by onRewardVideoCached(TTRewardVideoAd);
        // until then it is null.
        rewardVideoAd.showRewardVideoAd(activity);
    }

    @Override
    public void onError(int code, String message) {

        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError err = new SAError(code, message);
            // In BidError status the failure is also reported as a failed response stage.
            // doHandleAdError runs in every case, with no extra callback.
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(err);
            }
            doHandleAdError(err, null);
        });
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

    }

    @Override
    public void onRewardVideoCached() {

    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ad) {

        // The ad is stored and given this object as its interaction listener before success is
        // reported, so doShow can play it and playback events come back here.
        rewardVideoAd = ad;
        rewardVideoAd.setRewardAdInteractionListener(SACSJRewardVideoAdWrapper.this);
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }
            doHandleAdSuccess();
        });
    }

    @Override
    public void onAdShow() {

        // Only a show event in WillPlay moves the status to Played, so a repeated show event does
        // not report show or exposure twice.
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

        opWithLock(defaultFailureTestAndSetBlock(), () -> {

            // A playback error goes through the same failure lock, and the show-fail callback
            // receives whatever error doHandleAdError passes to it.
            doHandleAdError(SAError.EXPOSURE_FAIL_ERROR, e -> {

                getInteractionListener().sa_rewardVideoShowFail(e);
            });
        });
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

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
