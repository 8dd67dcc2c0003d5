/*
 * Loads and shows one express banner ad through the ad SDK for this framework's BannerAd. doBidAd
 * reports the request stage and then follows the same path as doLoadAd, which sizes the banner,
 * requests it and starts a timeout. Load success, load failure and timeout each go through the
 * base class's test-and-set blocks, and success keeps the first returned ad. doRender then
 * installs this object as the interaction listener and renders. Show, click and dismiss events
 * reach the banner listener only in the matching status.
 */
package com.seldenix.union.ad.ad.gro;

import android.view.View;

import com.seldenix.union.ad.banner.BannerAd;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.common.YTJsonUtils;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.common.YTObjectUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class SAGroBannerAdWrapper extends BannerAd
        implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.AdInteractionListener {

    /**
     * Null until a load succeeds; getAdView dereferences it, so it should only be called after
     * success.
     */
    private TTNativeExpressAd expressAd;

    @Override
    public void doBidAd() {
        // Bidding reports the request stage first and then loads the same way as a plain load.
        reportAdRequestStage();
        doLoadAd();
    }

    @Override
    public void doLoadAd() {
        int screenWidth = ScreenUtils.getScreenWidth(YTApplicationUtils.getInstance().getContext());
        // Default height keeps a 6.4:1 ratio: a 1080-pixel-wide screen gives 168 (168.75
        // truncated).
        int screenHeight = (int) (screenWidth / 6.4) ;
        try {
            // The width is parsed into a local, so the configured size is applied all or nothing:
            // if either value fails to parse, the screen-based defaults stay.
            int width = Integer.parseInt(YTJsonUtils.safeGetString(getItem().getSlot().getData(), "bannerWide"));
            screenHeight = Integer.parseInt(YTJsonUtils.safeGetString(getItem().getSlot().getData(), "bannerHigh"));
            screenWidth = width;
        } catch (Exception e) {
            // Do nothing but avoid crash
        }

        TTAdNative ttan = TTAdSdk.getAdManager().createAdNative(getActivity());

        // 创建广告位置
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getSlotId()) // 广告位id
                .setAdLoadType(TTAdLoadType.LOAD)
                .setAdCount(1)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(screenWidth, screenHeight)
                .build();

        // call来自穿山甲SDK的AdNative加载Banner，不设置DownloadListener
        ttan.loadBannerExpressAd(adSlot, this);

        // 开启超时Timer
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), (error) -> {
            YTMainHandlerUtils.safePostAtMainHandler(() -> {
                destroy();
            });
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            doHandleAdError(error, null);
        });
    }

    @Override
    public void doRender() {
        // Without a loaded ad, render failure is reported at once with NO_AVAILABLE_AD and nothing
        // is rendered.
        if (expressAd != null) {
            // The listener is set before render so the render callbacks below reach this object.
            expressAd.setExpressInteractionListener(this);
        } else {
            getInteractionListener().sa_bannerRenderFailure(SAError.NO_AVAILABLE_AD);
            return;
        }

        expressAd.render();
    }

    @Override
    public AdPrice doGetPrice() {
        return null;
    }

    @Override
    public View getAdView() {
        return expressAd.getExpressAdView();
    }

    @Override
    public void destroy() {
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    @Override
    public void onError(int code, String message) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError error = new SAError(code, message);

            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            doHandleAdError(error, null);
        });
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            // An empty result is handled like a load error with NO_AVAILABLE_AD.
            if (YTObjectUtils.emptyArray(ads)) {
                if (getStatus() == SAAdStatus.BidError) {
                    reportAdResponseFailureStage(SAError.NO_AVAILABLE_AD);
                }
                doHandleAdError(SAError.NO_AVAILABLE_AD, null);
                return;
            }

            // Only the first returned ad is kept, and the request asks for one.
            expressAd = ads.get(0);

            // The success stage is reported only when the ad is in Bidded status.
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }

            doHandleAdSuccess();
        });
    }

    @Override
    public void onAdClicked(View view, int type) {
        // Clicks are forwarded only after onAdShow has moved the status to Played.
        if (getStatus() == SAAdStatus.Played && getInteractionListener() != null) {
            getInteractionListener().sa_bannerDidClick();
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        // Only the first show in WillPlay status moves the ad to Played and notifies, so repeated
        // show callbacks are ignored.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);

            if (getInteractionListener() != null) {
                getInteractionListener().sa_bannerDidShow();
                getInteractionListener().sa_bannerDidExposure();
            }
        }
    }

    @Override
    public void onAdDismiss() {
        if (getStatus() == SAAdStatus.Played && getInteractionListener() != null) {
            getInteractionListener().sa_bannerDidClose();
        }
    }

    /**
     * Render results are forwarded without any status change.
     */
    @Override
    public void onRenderSuccess(View view, float width, float height) {
        if (getInteractionListener() != null) {
            getInteractionListener().sa_bannerRenderSuccess();
        }
    }

    @Override
    public void onRenderFail(View view, String message, int code) {
        if (getInteractionListener() != null) {
            getInteractionListener().sa_bannerRenderFailure(new SAError(code, message));
        }
    }
}
