/*
 * Loads native feed ads from the SSP SDK and wraps each result as a NativeFeedAd that doGetAds
 * returns. The bid path reports the request stage and then runs the same load as the plain path.
 * The SDK object is created and asked to load on the main handler, while the timeout timer starts
 * at once on the calling thread. SDK success and error callbacks each run inside opWithLock with
 * the default success or failure test-and-set block, and they share status with the timer.
 */
package com.seldenix.union.ad.ad.youtui;

import com.seldenix.ssp.ad.api.SAAllianceAd;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.SAAllianceAdSdk;
import com.seldenix.ssp.ad.api.nativead.SANativeFeedAdLoadListener;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.impl.nativefeed.NMNativeFeedAdImpl;
import com.seldenix.union.ad.model.ReportingAd;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.BaseFeedAd;
import com.seldenix.union.ad.feed.NativeFeedAd;

import java.util.ArrayList;
import java.util.List;

public class SAYoutuiNativeFeedAdLoaderWrapper extends BaseFeedAd implements SANativeFeedAdLoadListener {

    /**
     * This is assigned only inside the runnable posted to the main handler, so it stays null until
     * that runnable has run.
     */
    private SAAllianceAd allianceAd;
    /**
     * The SDK success callback appends one wrapper each time it fires, and doGetAds returns this
     * same list.
     */
    private List<ReportingAd> feedAds = new ArrayList<>();

    @Override
    public void doFatBidAd() {
        reportAdRequestStage();
        doFatLoadAd();
    }

    @Override
    public void doFatLoadAd() {
        // When getAdSize() is null the request asks for 375 by 60 images. Otherwise the slot's own
        // width and height are used.
        int width = 375;
        int height = 60;
        if (getAdSize() != null) {
            width = getAdSize().getWidth();
            height = getAdSize().getHeight();
        }
        SAAllianceAdParams adParams = new SAAllianceAdParams();
        adParams.setPosId(getSlotId());
        adParams.setImageAcceptedWidth(width);
        adParams.setImageAcceptedHeight(height);
        // The timer below does not wait for this posted block, so the countdown may begin before
        // the SDK request is issued.
        YTMainHandlerUtils.safePostAtMainHandler(() -> {
            allianceAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(getActivity());
            allianceAd.loadSANativeFeedAd(adParams, this);
        });
        // The timeout is the bid timeout while bidding and the load timeout otherwise.
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), (error) -> {
            doHandleAdTimeout();
        });
    }

    @Override
    public List<ReportingAd> doGetAds() {
        return feedAds;
    }

    @Override
    public void onNativeFeedAdLoad(SAAllianceAdData allianceAdData, NMNativeFeedAdImpl ad) {
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            // Each wrapper takes the loader's activity and mute flag and is set up before it is
            // added, so doGetAds only ever returns configured ads.
            NativeFeedAd wrapper = new SAYoutuiNativeFeedAdWrapper(allianceAdData, ad);
            wrapper.setActivity(getActivity());
            wrapper.setMuted(isMuted());
            setupWrappedAd(wrapper);
            feedAds.add(wrapper);
            // The loader success stage is reported only in the Bidded status, and it receives the
            // whole list so far.
            if (getStatus() == SAAdStatus.Bidded) {
                reportLoaderAdResponseSuccessStage(feedAds);
            }
            doHandleLoaderSuccess();
        });
    }

    @Override
    public void onError(int code, String msg) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError error = new SAError(code, msg);
            // The failure stage is reported only when the status is BidError. doHandleAdError runs
            // in every case.
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            doHandleAdError(error, null);
        });
    }
}
