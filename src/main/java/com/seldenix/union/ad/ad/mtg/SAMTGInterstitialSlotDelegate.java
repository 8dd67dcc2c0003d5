/*
 * Creates or reuses an MTG interstitial wrapper and starts it through the base adapter's setup
 * helpers, either as a plain load or as a bid. Each new wrapper gets the "sa_ad_video_muted"
 * parameter and its callbacks before it starts, and cached ads are kept for a fixed window.
 */
package com.seldenix.union.ad.ad.mtg;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;

import java.util.Map;

public class SAMTGInterstitialSlotDelegate extends AbstractAdAdapter {
    public SAMTGInterstitialSlotDelegate() {
        super("MTG");
    }

    @Override
    public AdBase doLoad(AdStrategyItem strategyItem, Object reusableAd, Map<String, Object> params, long adTimeout, SAJavaConsumer<AdBase> loadSuccessBlock, SAJavaConsumer<AdBase> biddingSuccessBlock, SAJavaConsumer<SAError> loadFailureBlock) {
        SAMTGInterstitialAdWrapper adWrapper  = null;

        // A reused ad is cast without a check, so any other type throws ClassCastException. A
        // matching ad is reported as loaded at once and is not loaded again.
        if (reusableAd != null) {
            adWrapper = (SAMTGInterstitialAdWrapper) reusableAd;
            loadSuccessBlock.accept(adWrapper);
        } else {
            adWrapper = new SAMTGInterstitialAdWrapper();

            Boolean isMuted = (Boolean) params.get("sa_ad_video_muted");
            adWrapper.setMuted(isMuted);

            // Callbacks and timeouts are set before load() starts any work that could invoke them.
            setupLoadingAd(adWrapper, strategyItem, params, adTimeout, loadSuccessBlock, biddingSuccessBlock, loadFailureBlock);

            adWrapper.load();
        }

        return adWrapper;
    }

    @Override
    public Object doBid(AdStrategyItem strategyItem, Map<String, Object> params, long bidTimeout, SAJavaBiConsumer<Float, AdBase> priceSuccessBlock, SAJavaConsumer<AdBase> loadSuccessBlock, SAJavaConsumer<SAError> loadFailureBlock) {
        SAMTGInterstitialAdWrapper adWrapper = new SAMTGInterstitialAdWrapper();

        Boolean isMuted = (Boolean) params.get("sa_ad_video_muted");
        adWrapper.setMuted(isMuted);

        setupBiddingAd(adWrapper, strategyItem, params, bidTimeout, priceSuccessBlock, loadSuccessBlock, loadFailureBlock);

        // bid() runs only after setupBiddingAd has stored the price, load and failure callbacks.
        adWrapper.bid();

        return adWrapper;
    }

    @Override
    public long cacheTimeout() {
        // 58 minutes: 58 × 60 × 1000 = 3,480,000 ms.
        return (60 - 2) * 60 * 1000;
    }
}
