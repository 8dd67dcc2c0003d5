/*
 * Requests a batch of express feed ads from the alliance SDK and turns each returned ad into an
 * SAYoutuiFeedAdWrapper. doFatBidAd reports the request stage before the load. doFatLoadAd posts
 * SDK creation and loading to the main handler and starts a timeout timer. The class is its own
 * load listener, so onExpressFeedAdLoad and onError settle the outcome under opWithLock, and
 * doGetAds exposes the list filled on success.
 */
package com.seldenix.union.ad.ad.youtui;

import com.seldenix.ssp.ad.api.SAAllianceAd;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.SAAllianceAdSdk;
import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAd;
import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAdLoadListener;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.BaseFeedAd;
import com.seldenix.union.ad.feed.ExpressFeedAd;
import com.seldenix.union.ad.model.ReportingAd;

import java.util.ArrayList;
import java.util.List;

public class SAYoutuiFeedAdLoaderWrapper extends BaseFeedAd implements SAExpressFeedAdLoadListener {

    /**
     * Filled only inside the locked success block; doGetAds returns this same list object, not a
     * copy.
     */
    private List<ReportingAd> feedAds = new ArrayList<>();

    private SAAllianceAd allianceAd;

    @Override
    public void doFatBidAd() {
        reportAdRequestStage();
        doFatLoadAd();
    }

    @Override
    public void doFatLoadAd() {
        int width = 375, height = 60;
        if (getAdSize() != null)
        {
            width = getAdSize().getWidth();
            height = getAdSize().getHeight();
        }
        SAAllianceAdParams params = new SAAllianceAdParams();
        params.setPosId(getSlotId());
        params.setImageAcceptedWidth(width);
        params.setImageAcceptedHeight(height);
        // The ad count is the load count set by the slot delegate; unlike the banner request, no
        // express view size is sent.
        params.setAdCount(getLoadCount());
        YTMainHandlerUtils.safePostAtMainHandler(() -> {
            allianceAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(getActivity());
            // No container is passed, and this wrapper receives the load callbacks.
            allianceAd.loadSAExpressFeedAd(params, null, this);
        });
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), adError -> doHandleAdTimeout());
    }

    @Override
    public List<ReportingAd> doGetAds() {
        return feedAds;
    }

    @Override
    public void onExpressFeedAdLoad(List<SAExpressFeedAd> list) {
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            for (SAExpressFeedAd feedAd : list)
            {
                // Each wrapper shares allianceAd, so every ad from one load reads its price from
                // the same ECPM.
                ExpressFeedAd express = new SAYoutuiFeedAdWrapper(feedAd, allianceAd);
                express.setActivity(getActivity());;
                express.setMuted(isMuted());
                setupWrappedAd(express);
                feedAds.add(express);
            }
            if (getStatus() == SAAdStatus.Bidded)
            {
                reportLoaderAdResponseSuccessStage(feedAds);
            }
            // An empty list still reaches doHandleLoaderSuccess, with no ads added.
            doHandleLoaderSuccess();
        });
    }

    @Override
    public void onError(int code, String msg) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError error = new SAError(code, msg);
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            // No callback is given, so a load error is not relayed as a show failure.
            doHandleAdError(error, null);
        });
    }
}
