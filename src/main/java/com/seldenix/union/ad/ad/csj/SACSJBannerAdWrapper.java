/*
 * Wraps one banner express ad from the TTAdSdk library for the shared BannerAd lifecycle.
 * doLoadAd, called directly or through doBidAd, requests a single ad and starts a timeout timer.
 * Either the load callbacks or the timer then settle the result through the base class, and a
 * successful load keeps the first ad in expressAd. doRender attaches this object as interaction
 * and dislike listener and renders the ad, and later show, click and dislike events go to the
 * interaction listener according to the ad status.
 */
package com.seldenix.union.ad.ad.csj;

import android.view.View;

import com.seldenix.union.ad.banner.BannerAd;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.common.YTJsonUtils;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.common.YTObjectUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class SACSJBannerAdWrapper extends BannerAd implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.AdInteractionListener, TTAdDislike.DislikeInteractionCallback {
    /**
     * Set from the first ad of a successful load and null until then; doRender reports
     * NO_AVAILABLE_AD while it is null.
     */
    private TTNativeExpressAd expressAd;

    @Override
    public void doBidAd() {
        // Bidding reuses the plain load path and only adds the request-stage report before it.
        reportAdRequestStage();
        doLoadAd();
    }

    @Override
    public void doLoadAd() {
        // Banner广告含map可实现自定义宽度和高度
        int width = ScreenUtils.getScreenWidth(YTApplicationUtils.getInstance().getContext());
        // The default height keeps a 6.4:1 ratio, e.g. a 1080-pixel-wide screen gives 1080 / 6.4 =
        // 168.75, truncated to 168.
        int height = (int) ((float) width / 6.4);
        try {
            // The custom size from slot data applies only when both bannerWide and bannerHigh
            // parse as integers. Width is held in a local and assigned last, so a failure on
            // either key leaves the screen-based default. Missing or non-numeric values are
            // swallowed by the catch.
            int customWidth = Integer.parseInt(YTJsonUtils.safeGetString(getItem().getSlot().getData(), "bannerWide"));
            height = Integer.parseInt(YTJsonUtils.safeGetString(getItem().getSlot().getData(), "bannerHigh"));
            width = customWidth;
        } catch (Exception ignore) {
        }
        TTAdSdk.getAdManager()
                .createAdNative(getActivity())
                .loadBannerExpressAd(new AdSlot.Builder()
                        .setCodeId(getSlotId())
                        .setAdLoadType(TTAdLoadType.LOAD)
                        .setAdCount(1)
                        .setSupportDeepLink(true)
                        .setExpressViewAcceptedSize(width, height)
                        .build(), this);

        // Bid requests use the bid timeout and plain loads the load timeout. On expiry the ad is
        // destroyed on the main thread, the failure stage is reported only for BidError status,
        // and the timeout result goes to doHandleAdError.
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), (res) -> {
            YTMainHandlerUtils.safePostAtMainHandler(this::destroy);
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(res);
            }
            doHandleAdError(res, null);
        });
    }

    @Override
    public void doRender() {
        if (expressAd == null) {
            getInteractionListener().sa_bannerRenderFailure(SAError.NO_AVAILABLE_AD);
            return;
        }
        // Listeners are attached before render() so that the render results and dislike events
        // reach this object.
        expressAd.setExpressInteractionListener(this);
        expressAd.setDislikeCallback(getActivity(), this);
        expressAd.render();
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

    // NativeExpressAdListener 实现

    @Override
    public void onError(int i, String s) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError error = new SAError(i, s);
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            doHandleAdError(error, null);
        });
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            // Only the first returned ad is kept. An empty result is handled like a load error
            // with NO_AVAILABLE_AD.
            if (!YTObjectUtils.emptyArray(list)) {
                expressAd = list.get(0);
                // The success stage is reported only when the ad was bid (Bidded status).
                if (getStatus() == SAAdStatus.Bidded) {
                    reportAdResponseSuccessStage();
                }
                doHandleAdSuccess();
            } else {
                if (getStatus() == SAAdStatus.BidError) {
                    reportAdResponseFailureStage(SAError.NO_AVAILABLE_AD);
                }
                doHandleAdError(SAError.NO_AVAILABLE_AD, null);
            }
        });
    }

    // TTNativeExpressAd.AdInteractionListener 实现

    @Override
    public void onAdClicked(View view, int i) {
        if (getStatus() == SAAdStatus.Played && getInteractionListener() != null) {
            getInteractionListener().sa_bannerDidClick();
        }
    }

    @Override
    public void onAdShow(View view, int i) {
        // Show and exposure are reported once, because the WillPlay check fails after the move to
        // Played.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            if(getInteractionListener()!=null){
                getInteractionListener().sa_bannerDidShow();
                getInteractionListener().sa_bannerDidExposure();
            }
        }
    }

    @Override
    public void onRenderFail(View view, String s, int i) {
        if (getInteractionListener() != null) {
            getInteractionListener().sa_bannerRenderFailure(new SAError(i, s));
        }
    }

    @Override
    public void onRenderSuccess(View view, float v, float v1) {
        if (getInteractionListener() != null) {
            getInteractionListener().sa_bannerRenderSuccess();
        }
    }


    // TTAdDislike 实现
    @Override
    public void onSelected(int i, String s, boolean b) {
        // Choosing any dislike reason is reported as a close, but only for a banner already shown.
        if (getStatus() == SAAdStatus.Played && getInteractionListener() != null) {
            getInteractionListener().sa_bannerDidClose();
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public AdPrice doGetPrice() {
        return null;
    }

    @Override
    public void onAdDismiss() {

    }
}
