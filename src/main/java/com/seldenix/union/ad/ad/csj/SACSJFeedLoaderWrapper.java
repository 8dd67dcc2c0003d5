/*
 * Loads a batch of express feed ads from the TTAdSdk library and wraps each one in an
 * SACSJFeedAdWrapper. doFatLoadAd, called directly or through doFatBidAd, sends one request for
 * getLoadCount() ads and starts a timeout timer. onNativeExpressAdLoad, onError or the timer then
 * settles the load through the base class, and the wrapped ads collect in the list that doGetAds
 * exposes.
 */
package com.seldenix.union.ad.ad.csj;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.BaseFeedAd;
import com.seldenix.union.ad.feed.ExpressFeedAd;
import com.seldenix.union.ad.model.ReportingAd;
import com.seldenix.union.ad.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.List;

public class SACSJFeedLoaderWrapper extends BaseFeedAd implements TTAdNative.NativeExpressAdListener {
    /**
     * Filled by onNativeExpressAdLoad; doGetAds returns this same list object.
     */
    private List<ReportingAd> ads = new ArrayList<>();

    @Override
    public void doFatBidAd() {
        reportAdRequestStage();
        doFatLoadAd();
    }

    @Override
    public void doFatLoadAd() {
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(getActivity());
        int width = ScreenUtils.getScreenWidth(YTApplicationUtils.getInstance().getContext());
        // Without an ad size, the request uses the full screen width and a height of 0. A supplied
        // size replaces both values.
        int height = 0;
        if (getAdSize() != null) {
            width = getAdSize().getWidth();
            height = getAdSize().getHeight();
        }
        ttAdNative.loadNativeExpressAd(new AdSlot.Builder()
                        .setCodeId(getSlotId())
                        .setSupportDeepLink(true)
                        .setAdCount(getLoadCount())
                        .setExpressViewAcceptedSize(width, height)
                        .setAdLoadType(TTAdLoadType.LOAD).build(),
                this);

        // On timeout the failure stage is reported only for BidError status, and then the error
        // goes to doHandleAdError.
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), (res) -> {
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(res);
            }
            doHandleAdError(res, null);
        });
    }

    @Override
    public List<ReportingAd> doGetAds() {
        return ads;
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
            // Each returned ad takes this loader's activity and mute setting before
            // setupWrappedAd. An empty list adds no ads but still reaches doHandleLoaderSuccess.
            for (TTNativeExpressAd ad : list) {
                ExpressFeedAd wrapped = new SACSJFeedAdWrapper(ad);
                wrapped.setActivity(getActivity());
                wrapped.setMuted(isMuted());
                setupWrappedAd(wrapped);
                ads.add(wrapped);
            }
            // All collected ads are reported together, and only when the batch was bid (Bidded
            // status).
            if (getStatus() == SAAdStatus.Bidded) {
                reportLoaderAdResponseSuccessStage(ads);
            }
            doHandleLoaderSuccess();
        });
    }
}
