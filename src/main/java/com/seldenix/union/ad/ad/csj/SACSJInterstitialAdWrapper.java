/*
 * Loads and shows one full-screen video ad from the TTAdSdk library as an interstitial. doLoadAd
 * requests a single ad with the application context and starts a timeout timer. Success is settled
 * only when the video is cached, which stores the ad and attaches this object as its interaction
 * listener, and onError settles failure. doShowAtActivity shows the stored ad, and the show,
 * click, close and skip callbacks are forwarded according to the ad status.
 */
package com.seldenix.union.ad.ad.csj;

import android.app.Activity;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.interstitial.InterstitialAd;
import com.seldenix.union.ad.model.AdPrice;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class SACSJInterstitialAdWrapper extends InterstitialAd implements TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    /**
     * Assigned in onFullScreenVideoCached; doShowAtActivity relies on it being set.
     */
    private TTFullScreenVideoAd ad;

    public SACSJInterstitialAdWrapper() {
    }

    @Override
    public void doBidAd() {

    }

    @Override
    public void doLoadAd() {
        // The ad is created from the application context, and the activity is supplied only at
        // show time.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(YTApplicationUtils.getInstance().getContext());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getSlotId())
                .setAdLoadType(TTAdLoadType.LOAD)
                .setAdCount(1)
                .setSupportDeepLink(true)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, this);
        // On expiry the timer calls doHandleAdTimeout, not doHandleAdError as the load-error path
        // does.
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), (err)->doHandleAdTimeout());
    }

    @Override
    public void doShowAtActivity(Activity activity) {
        ad.showFullScreenVideoAd(activity);
    }


    // TTAdNative.FullScreenVideoAdListener 实现

    @Override
    public void onError(int i, String s) {
        opWithLock(defaultFailureTestAndSetBlock(), ()->{
            SAError error = new SAError(i, s);
            // The response-failure stage is reported only when the status is already BidError.
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            doHandleAdError(error, null);
        });
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {

    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
        // The ad is stored and its listener set before the success gate runs. Success is reported
        // only here, after caching, and not in onFullScreenVideoAdLoad.
        ad = ttFullScreenVideoAd;
        ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(this);
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }
            doHandleAdSuccess();
        });
    }

    @Override
    public void onFullScreenVideoCached() {

    }



    //TTFullScreenVideoAd.FullScreenVideoAdInteractionListener 实现

    @Override
    public void onAdShow() {
        // 全屏视频素材的展示回调
        if (getStatus() == SAAdStatus.WillPlay) {
            // Show and exposure are reported once, on the change from WillPlay to Played.
            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_InterstitialDidShow();
            getInteractionListener().sa_InterstitialDidExposure();
        }
    }

    @Override
    public void onAdVideoBarClick() {
        // 全屏视频信息流素材的点击回调
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidClick();
        }
    }

    @Override
    public void onAdClose() {
        // 全屏视频信息流素材的关闭回调
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidClose();
        }
    }

    @Override
    public void onVideoComplete() {
        // 全屏视频素材播放完成回调
    }

    @Override
    public void onSkippedVideo() {
        // 全屏视频信息流素材的跳过按钮回调
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidSkip();
        }
    }

    @Override
    public AdPrice doGetPrice() {
        return null;
    }
}
