/*
 * Wraps a splash ad from the ad SDK behind SplashAd2. doLoadAd requests one full-screen ad and
 * starts a timeout timer. onSplashAdLoad stores the ad and reports success, and onError reports
 * failure; both go through opWithLock with a test-and-set block, so only the first of success,
 * failure or timeout counts. doShowInContainer puts the splash view in the given container and
 * attaches a listener that moves the status from WillPlay to Played on show, then forwards click,
 * skip and time-over only while Played.
 */
package com.seldenix.union.ad.ad.csj;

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

public class SACSJSplashAdWrapper extends SplashAd2 implements TTAdNative.SplashAdListener {

    private TTSplashAd ad = null;
    /**
     * Number of ads asked for in each splash request.
     */
    public static final int REQUEST_AD_ONE_COUNT = 1;

    @Override
    public void doLoadAd() {

        // The screen width and height are used for both the image size and the express view size,
        // so the requested ad fills the whole screen.
        int screenWidth = ScreenUtils.getScreenWidth(YTApplicationUtils.getInstance().getContext());
        int screenHeight = ScreenUtils.getScreenHeight(YTApplicationUtils.getInstance().getContext());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getSlotId())
                .setAdCount(REQUEST_AD_ONE_COUNT)
                .setImageAcceptedSize(screenWidth, screenHeight)
                .setExpressViewAcceptedSize(screenWidth, screenHeight)
                .setIsAutoPlay(true)
                .setSupportDeepLink(true)
                .build();
        TTAdSdk.getAdManager().createAdNative(YTApplicationUtils.getInstance().getContext()).loadSplashAd(adSlot, this);

        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), e -> doHandleAdTimeout());
    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void doBidAd() {

    }

    @Override
    public AdPrice doGetPrice() {

        // Both price values are fixed at zero.
        return new AdPrice(0.0F, 0.0F);
    }

    @Override
    public boolean ready() {
        return super.ready();
    }

    @Override
    public void doShowInContainer(ViewGroup container) {
        // Requires ad to have been set by onSplashAdLoad. If the SDK gives no view, or the
        // container is null, nothing is added, but the interaction listener is still attached.
        View adView = ad.getSplashView();
        if (adView != null) {
            if (container != null) {
                // Existing children are removed first, so the splash view becomes the container's
                // only child.
                container.removeAllViews();
                container.addView(adView);
            }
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

    @Override
    public void onError(int code, String message) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError err = new SAError(code, message);
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(err);
            }
            doHandleAdError(err, e -> {
                // The show-fail callback fires only when the status is PlayError at the point
                // doHandleAdError invokes it; other failures get no show callback.
                if (getStatus() == SAAdStatus.PlayError) {
                    getInteractionListener().sa_splashShowFail(e);
                }
            });
        });
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        this.ad = ad;
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }
            doHandleAdSuccess();
        });
    }
}
