/*
 * Requests KS express feed ads for one slot and hands each result to the shared feed loader as a
 * wrapped ad. A bid takes the same load path after first reporting the request stage. The load is
 * posted to the main thread and a timeout timer starts alongside it. The KS error and load
 * callbacks then do their work inside opWithLock with the base class's failure or success
 * test-and-set block. Wrapped ads collect in a list that doGetAds returns.
 */
package com.seldenix.union.ad.ad.ks;

import com.seldenix.union.ad.model.ReportingAd;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.BaseFeedAd;
import com.seldenix.union.ad.feed.ExpressFeedAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.List;

public class SAKSFeedLoaderWrapper extends BaseFeedAd implements KsLoadManager.FeedAdListener {

    /**
     * Filled by onFeedAdLoad; doGetAds hands out this same list object.
     */
    private List<ReportingAd> ads = new ArrayList<>();

    @Override
    public void doFatBidAd() {
        reportAdRequestStage();

        doFatLoadAd();
    }

    @Override
    public void doFatLoadAd() {
        long slotId;
        // A slot id that does not parse as a long fails at once with INVALID_SLOT_ID_ERROR, before
        // any request is made or timer started.
        try {
            slotId = Long.parseLong(getSlotId());
        } catch (Exception ignored) {
            handleKSFailure(SAError.INVALID_SLOT_ID_ERROR);
            return;
        }

        // Width and height are set only when an ad size was supplied; otherwise the scene carries
        // just the slot id and ad count.
        KsScene.Builder builder = new KsScene.Builder(slotId).adNum(getLoadCount());
        if (getAdSize() != null) {
            builder.width(getAdSize().getWidth());
            builder.height(getAdSize().getHeight());
        }
        KsScene scene = builder.build();

        YTMainHandlerUtils.safePostAtMainHandler(() -> KsAdSDK.getLoadManager().loadFeedAd(scene, this));
        // Bidding requests use the bid timeout and plain loads use the load timeout; expiry goes
        // to doHandleAdTimeout.
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), e -> doHandleAdTimeout());
    }

    @Override
    public List<ReportingAd> doGetAds() {
        return ads;
    }

    private void handleKSFailure(SAError error) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            // The failure response stage is reported only when the status is BidError, so plain
            // load failures skip that report.
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            doHandleAdError(error, null);
        });
    }

    @Override
    public void onError(int i, String s) {
        handleKSFailure(new SAError(i, s));
    }

    @Override
    public void onFeedAdLoad(List<KsFeedAd> list) {
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            // Each returned ad inherits this loader's activity and mute flag before
            // setupWrappedAd, so they match the request settings.
            for (KsFeedAd feedAd : list) {
                ExpressFeedAd wrappedAd = new SAKSFeedAdWrapper(feedAd);
                wrappedAd.setActivity(getActivity());
                wrappedAd.setMuted(isMuted());
                setupWrappedAd(wrappedAd);

                ads.add(wrappedAd);
            }

            // The success response stage is reported only for a Bidded status, after all ads are
            // wrapped and added.
            if (getStatus() == SAAdStatus.Bidded) {
                reportLoaderAdResponseSuccessStage(ads);
            }
            doHandleLoaderSuccess();
        });
    }
}
