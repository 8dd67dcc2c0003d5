/*
 * Creates or reuses an MTG reward video wrapper and starts it loading or bidding through the base
 * adapter. New wrappers take the mute flag from "sa_ad_video_muted" and get their callbacks before
 * they start.
 */
package com.seldenix.union.ad.ad.mtg;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;

import java.util.Map;

public class SAMTGRewardVideoSlotDelegate extends AbstractAdAdapter {
    public SAMTGRewardVideoSlotDelegate() {
        super("MTG");
    }

    @Override
    public AdBase doLoad(AdStrategyItem strategyItem, Object reusableAd, Map<String, Object> params, long adTimeout, SAJavaConsumer<AdBase> loadSuccessBlock, SAJavaConsumer<AdBase> biddingSuccessBlock, SAJavaConsumer<SAError> loadFailureBlock) {
        SAMTGRewardVideoAdWrapper adWrapper  = null;

        // A reused ad must be a SAMTGRewardVideoAdWrapper, or the cast throws. It is reported
        // loaded immediately and is not loaded again.
        if (reusableAd != null) {
            adWrapper = (SAMTGRewardVideoAdWrapper) reusableAd;
            loadSuccessBlock.accept(adWrapper);
        } else {
            adWrapper = new SAMTGRewardVideoAdWrapper();

            // The map value is cast to Boolean, so any other type there throws ClassCastException.
            Boolean isMuted = (Boolean) params.get("sa_ad_video_muted");
            adWrapper.setMuted(isMuted);

            // Callbacks are wired before load() so that early results reach them.
            setupLoadingAd(adWrapper, strategyItem, params, adTimeout, loadSuccessBlock, biddingSuccessBlock, loadFailureBlock);

            adWrapper.load();
        }

        return adWrapper;
    }

    @Override
    public Object doBid(AdStrategyItem strategyItem, Map<String, Object> params, long bidTimeout, SAJavaBiConsumer<Float, AdBase> priceSuccessBlock, SAJavaConsumer<AdBase> loadSuccessBlock, SAJavaConsumer<SAError> loadFailureBlock) {
        SAMTGRewardVideoAdWrapper adWrapper = new SAMTGRewardVideoAdWrapper();

        Boolean isMuted = (Boolean) params.get("sa_ad_video_muted");
        adWrapper.setMuted(isMuted);

        // setupBiddingAd must run before bid(), which starts the request.
        setupBiddingAd(adWrapper, strategyItem, params, bidTimeout, priceSuccessBlock, loadSuccessBlock, loadFailureBlock);

        adWrapper.bid();

        return adWrapper;
    }

    @Override
    public long cacheTimeout() {
        // Cached reward ads expire after 58 × 60 × 1000 = 3,480,000 ms.
        return (60 - 2) * 60 * 1000;
    }
}
