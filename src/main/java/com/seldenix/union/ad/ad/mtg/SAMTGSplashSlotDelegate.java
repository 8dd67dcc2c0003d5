/*
 * Creates or reuses an MTG splash wrapper and starts it loading or bidding through the base
 * adapter. Each new wrapper gets the root activity from "sa_ad_root_activity", and its readiness
 * check uses that activity.
 */
package com.seldenix.union.ad.ad.mtg;

import android.app.Activity;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;

import java.util.Map;

public class SAMTGSplashSlotDelegate extends AbstractAdAdapter {
    public SAMTGSplashSlotDelegate() {
        super("MTG");
    }

    @Override
    public AdBase doLoad(AdStrategyItem strategyItem, Object reusableAd, Map<String, Object> params, long adTimeout, SAJavaConsumer<AdBase> loadSuccessBlock, SAJavaConsumer<AdBase> biddingSuccessBlock, SAJavaConsumer<SAError> loadFailureBlock) {
        SAMTGSplashAdWrapper adWrapper  = null;

        // A reused ad must be a SAMTGSplashAdWrapper, or the cast throws. It is reported loaded at
        // once and is not loaded again.
        if (reusableAd != null) {
            adWrapper = (SAMTGSplashAdWrapper) reusableAd;
            loadSuccessBlock.accept(adWrapper);
        } else {
            adWrapper = new SAMTGSplashAdWrapper();

            setupLoadingAd(adWrapper, strategyItem, params, adTimeout, loadSuccessBlock, biddingSuccessBlock, loadFailureBlock);

            // The activity is set after setup and before load(). A value of any other type throws
            // ClassCastException, and a missing key leaves it null.
            adWrapper.setActivity((Activity) params.get("sa_ad_root_activity"));

            adWrapper.load();
        }

        return adWrapper;
    }

    @Override
    public Object doBid(AdStrategyItem strategyItem, Map<String, Object> params, long bidTimeout, SAJavaBiConsumer<Float, AdBase> priceSuccessBlock, SAJavaConsumer<AdBase> loadSuccessBlock, SAJavaConsumer<SAError> loadFailureBlock) {
        SAMTGSplashAdWrapper adWrapper = new SAMTGSplashAdWrapper();

        // Callbacks and the bid timeout are stored before the activity is set and bid() starts.
        setupBiddingAd(adWrapper, strategyItem, params, bidTimeout, priceSuccessBlock, loadSuccessBlock, loadFailureBlock);

        adWrapper.setActivity((Activity) params.get("sa_ad_root_activity"));

        adWrapper.bid();

        return adWrapper;
    }

    @Override
    public long cacheTimeout() {
        // Cached splash ads expire after 58 × 60 × 1000 = 3,480,000 ms.
        return (60 - 2) * 60 * 1000;
    }
}
