/*
 * Requests a batch of feed ads from the ad SDK and exposes them as wrapped ads. doFatBidAd reports
 * the request stage and then loads the same way as doFatLoadAd, which sizes and sends the request
 * and starts a timeout that ends in doHandleAdTimeout. On success each returned SDK ad is wrapped
 * in SAGroFeedAdWrapper, given this loader's activity and mute setting, and added to the list that
 * doGetAds returns. Success and failure run through the base class's test-and-set blocks, as the
 * timeout does.
 */
package com.seldenix.union.ad.ad.gro;

import com.seldenix.union.ad.model.ReportingAd;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.BaseFeedAd;
import com.seldenix.union.ad.feed.ExpressFeedAd;
import com.seldenix.union.ad.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.ArrayList;
import java.util.List;

public class SAGroFeedLoaderWrapper extends BaseFeedAd implements TTAdNative.FeedAdListener {
    /**
     * Filled in onFeedAdLoad and returned as-is by doGetAds; nothing in this class clears it.
     */
    private List<ReportingAd> ads = new ArrayList<>();

    @Override
    public void doFatBidAd() {
        reportAdRequestStage();
        doFatLoadAd();
    }

    @Override
    public void doFatLoadAd() {
        TTAdNative ttan = TTAdSdk.getAdManager().createAdNative(getActivity());

        int expressWidth = ScreenUtils.getScreenWidth(YTApplicationUtils.getInstance().getContext());
        // Without an ad size the width is the screen width and the height is 0.
        int expressHeight = 0;
        if (getAdSize() != null) {
            expressWidth = getAdSize().getWidth();
            expressHeight = getAdSize().getHeight();
        }
        // 创建广告位置
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getSlotId()) // 广告位id
                .setSupportDeepLink(true)
                .setAdCount(getLoadCount())
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        ttan.loadFeedAd(adSlot, this);

        // Uses the bid timeout while bidding, otherwise the load timeout.
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), (obj) -> {
            doHandleAdTimeout();
        });
    }

    @Override
    public List<ReportingAd> doGetAds() {
        return ads;
    }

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
    public void onFeedAdLoad(List<TTFeedAd> list) {
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            // An empty result adds no ads but still reaches the success path below.
            for (TTFeedAd ad : list) {
                ExpressFeedAd futureAd = new SAGroFeedAdWrapper(ad);
                futureAd.setActivity(getActivity());

                // Each wrapper inherits this loader's activity and mute flag before the base class
                // sets it up.
                futureAd.setMuted(isMuted());
                setupWrappedAd(futureAd);
                ads.add(futureAd);
            }

            // In Bidded status the success stage is reported with the full list of wrapped ads.
            if (getStatus() == SAAdStatus.Bidded) {
                reportLoaderAdResponseSuccessStage(ads);
            }

            doHandleLoaderSuccess();
        });
    }
}
