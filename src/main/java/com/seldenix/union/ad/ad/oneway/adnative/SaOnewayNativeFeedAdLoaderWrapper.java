/*
 * Loads Oneway feed ads for a slot and turns each returned ad into an SAOnewayNativeFeedAd.
 * Bidding and plain loading share one path, and a bid only reports the request stage first. Load
 * results reach the base class through opWithLock with the default success or failure test-and-set
 * block. A timer started right after the request calls doHandleAdTimeout. The wrapped ads are kept
 * in a list that doGetAds returns.
 */
package com.seldenix.union.ad.ad.oneway.adnative;

import android.util.Log;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.BaseFeedAd;
import com.seldenix.union.ad.model.ReportingAd;

import java.util.ArrayList;
import java.util.List;

import mobi.oneway.export.Ad.OWFeedAd;
import mobi.oneway.export.AdListener.feed.OWFeedAdListener;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.feed.IFeedAd;

public class SaOnewayNativeFeedAdLoaderWrapper extends BaseFeedAd {
    private static final int AD_COUNT = 1;

    private OWFeedAd owFeedAd;
    /**
     * Holds the wrapped ads of the latest successful load; it is cleared at the start of each
     * success callback.
     */
    private List<ReportingAd> saAbstractFatAdWrapperList = new ArrayList<>();

    @Override
    public void doFatBidAd() {
        reportAdRequestStage();
        doFatLoadAd();
    }

    @Override
    public void doFatLoadAd() {
        // The OWFeedAd is created on the first load and reused by later loads on this wrapper.
        if (null == owFeedAd) {
            owFeedAd = new OWFeedAd(getActivity(), getSlotId());
        }
        owFeedAd.load(new OWFeedAdListener() {
            @Override
            public void onError(OnewaySdkError error, String message) {
                Log.d("SaOnewayNativeFeedAdLoaderWrapper", " error message:" + message);
                opWithLock(defaultFailureTestAndSetBlock(), () -> {
                    // The SAError here always carries code 1 and the SDK's message; the SDK error
                    // enum is not used.
                    SAError sdkError = new SAError(1, message);
                    // The failure stage is reported only when the status is BidError at this
                    // point; doHandleAdError runs either way.
                    if (getStatus() == SAAdStatus.BidError) {
                        reportAdResponseFailureStage(sdkError);
                    }
                    doHandleAdError(sdkError, null);
                });
            }

            @Override
            public void onAdLoad(List<IFeedAd> feedAds) {
                Log.d("SaOnewayNativeFeedAdLoaderWrapper", "success :" + feedAds.toString());
                saAbstractFatAdWrapperList.clear();
                opWithLock(defaultSuccessTestAndSetBlock(), () -> {
                    // Each wrapped ad inherits this loader's activity and muted flag and goes
                    // through setupWrappedAd before it is stored.
                    for (IFeedAd iFeedAd : feedAds) {
                        SAOnewayNativeFeedAd napNativeFeedAd = new SAOnewayNativeFeedAd(iFeedAd);
                        napNativeFeedAd.setActivity(getActivity());
                        napNativeFeedAd.setMuted(isMuted());
                        setupWrappedAd(napNativeFeedAd);
                        saAbstractFatAdWrapperList.add(napNativeFeedAd);
                    }

                    // The loader success stage is reported only when the status is Bidded;
                    // doHandleLoaderSuccess runs either way.
                    if (getStatus() == SAAdStatus.Bidded) {
                        reportLoaderAdResponseSuccessStage(saAbstractFatAdWrapperList);
                    }
                    doHandleLoaderSuccess();

                });
            }
        });
        // The bid timeout applies while bidding, the load timeout otherwise.
        long timeout = isBidding() ? getBidTimeout() : getLoadTimeout();
        startTimeoutTimer(timeout,
                defaultTimerTestAndSetBlock(), (ignored) ->
                        doHandleAdTimeout());
    }

    @Override
    public List<ReportingAd> doGetAds() {
        return saAbstractFatAdWrapperList;
    }

}
