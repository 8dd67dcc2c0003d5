/*
 * Wraps a splash ad from TTAdSdk as a SplashAd2 and serves as its load listener. doLoadAd requests
 * one ad sized to the screen and starts its own timeout timer. The load is settled by onError,
 * onSplashAdLoad or that timer. doShowInContainer places the ad's view in the given container and
 * only then attaches the interaction listener, which forwards events once onAdShow has moved the
 * status from WillPlay to Played.
 */
package com.seldenix.union.ad.ad.gro;

import android.view.View;
import android.view.ViewGroup;

import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.splash.SplashAd2;
import com.seldenix.union.ad.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;

public class SAGroSplashAdWrapper extends SplashAd2 implements TTAdNative.SplashAdListener {

    /**
     * The number of ads asked for in each splash request.
     */
    public static final int REQUEST_AD_ONE_COUNT = 1;
    private TTSplashAd ad = null;


    @Override
    public void doLoadAd() {
        //以屏幕尺寸作为图片尺寸
        int width = ScreenUtils.getScreenWidth(YTApplicationUtils.getInstance().getContext());
        // Both sizes come from the application context; for example, a 1080 by 2400 screen makes
        // the request accept a 1080x2400 image.
        int height = ScreenUtils.getScreenHeight(YTApplicationUtils.getInstance().getContext());
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getSlotId())
                .setAdCount(REQUEST_AD_ONE_COUNT)
                .setImageAcceptedSize(width, height)
                .build();
        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(getActivity());
        //调用接口加载广告
        mTTAdNative.loadSplashAd(adSlot, this);
        // Uses the bid timeout while bidding and the load timeout otherwise.
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), e -> {
            doHandleAdTimeout();
        });
    }

    @Override
    public void doBidAd() {

    }

    /**
     * Kept in a field after doLoadAd creates it.
     */
    private TTAdNative mTTAdNative;

    @Override
    public void onError(int i, String s) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError sdkError = new SAError(i, s);
            // In BidError status the failure is also reported as a response failure stage; the
            // error callback passed on does nothing.
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(sdkError);
            }
            doHandleAdError(sdkError, error -> {
            });
        });
    }

    /**
     * The SDK's own timeout is ignored; the timer started in doLoadAd is what ends a stalled load.
     */
    @Override
    public void onTimeout() {

    }

    @Override
    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        // The ad is stored before the success block runs, so doShowInContainer has an ad to show.
        this.ad = ttSplashAd;
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }
            doHandleAdSuccess();
        });
    }

    @Override
    public AdPrice doGetPrice() {
        // The price is always reported as AdPrice(0, 0).
        return new AdPrice(0, 0);
    }

    @Override
    public boolean ready() {
        return super.ready();
    }

    @Override
    public void doShowInContainer(ViewGroup container) {
        //获取SplashView
        View view = ad.getSplashView();
        // With a null view or container nothing is added and the container keeps its views, but
        // the listener below is still set.
        if (view != null && container != null) {
            container.removeAllViews();
            //把SplashView 添加到ViewGroup中
            container.addView(view);
        }
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (getStatus() == SAAdStatus.Played) {
                    getInteractionListener().sa_splashDidClick();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                // Show and exposure count once, on the change from WillPlay to Played; clicks,
                // skips and time-over are forwarded only in Played.
                if (getStatus() == SAAdStatus.WillPlay) {
                    setStatus(SAAdStatus.Played);
                    getInteractionListener().sa_splashDidShow();
                    getInteractionListener().sa_splashDidExposure();
                }
            }

            @Override
            public void onAdSkip() {
                if (getStatus() == SAAdStatus.Played) {
                    getInteractionListener().sa_splashDidSkip();
                }
            }

            @Override
            public void onAdTimeOver() {
                if (getStatus() == SAAdStatus.Played) {
                    getInteractionListener().sa_splashDidTimeOver();
                }
            }
        });
    }
}
