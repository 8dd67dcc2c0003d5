/*
 * Wraps a full-screen video ad from TTAdSdk as an InterstitialAd and acts as both its load
 * listener and its interaction listener. doLoadAd requests one ad and starts a timeout timer. The
 * outcome is settled by onError or onFullScreenVideoCached under opWithLock, or by that timer.
 * After a show, the SDK's interaction callbacks are forwarded only once onAdShow has moved the
 * status from WillPlay to Played.
 */
package com.seldenix.union.ad.ad.gro;

import android.app.Activity;

import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.interstitial.InterstitialAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class SAGroInterstitialAdWrapper extends InterstitialAd implements TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    /**
     * Set only when the video is cached; doShowAtActivity dereferences it, so a show must wait for
     * a successful load.
     */
    private TTFullScreenVideoAd ad;

    @Override
    public void doLoadAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getSlotId())
                .setAdLoadType(TTAdLoadType.LOAD)
                .setAdCount(1)
                .setSupportDeepLink(true)
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(getActivity());
        //请求广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, this);
        // The timer length follows the mode: the bid timeout while bidding, the load timeout
        // otherwise.
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), e -> {
            doHandleAdTimeout();
        });
    }

    @Override
    public void doBidAd() {
    }

    @Override
    public void doShowAtActivity(Activity activity) {
        ad.showFullScreenVideoAd(activity);
    }

    @Override
    public AdPrice doGetPrice() {
        return null;
    }

    @Override
    public void onError(int code, String message) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError sdkError = new SAError(code, message);
            // A failure while in BidError status is also reported as a response failure stage
            // before the common error handling.
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(sdkError);
            }
            doHandleAdError(sdkError, null);
        });
    }

    /**
     * A load without a cached video is ignored; success is reported from the cached callback that
     * supplies the ad.
     */
    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {

    }

    @Override
    public void onFullScreenVideoCached() {

    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        // The ad and its interaction listener are stored before the success block runs, so a show
        // that follows success finds them ready.
        this.ad = ad;
        this.ad.setFullScreenVideoAdInteractionListener(this);
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }
            doHandleAdSuccess();
        });
    }

    @Override
    public void onAdShow() {
        // Only the first show while in WillPlay counts: it sets Played and reports both show and
        // exposure, and later calls find Played and do nothing.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_InterstitialDidShow();
            getInteractionListener().sa_InterstitialDidExposure();
        }
    }

    @Override
    public void onAdVideoBarClick() {
        // Clicks, closes and skips are forwarded only in Played status, so events that arrive
        // before a counted show are dropped.
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidClick();
        }
    }

    @Override
    public void onAdClose() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidClose();
        }
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onSkippedVideo() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidSkip();
        }
    }
}
