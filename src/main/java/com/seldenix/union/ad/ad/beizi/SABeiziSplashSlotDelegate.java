/*
 * Supplies Beizi splash ads under the name "BEIZI" without a bidding step. doBid reports
 * NO_AVAILABLE_AD and returns null. doLoad builds a SABeiziSplashAdWrapper, wires its callbacks
 * through setupLoadingAd, sets the root activity from the dictionary, and starts loading.
 */
package com.seldenix.union.ad.ad.beizi;

import android.app.Activity;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;

import java.util.Map;

public class SABeiziSplashSlotDelegate extends AbstractAdAdapter {

    public SABeiziSplashSlotDelegate() {
        super("BEIZI");
    }


    @Override
    public Object doBid(AdStrategyItem strategyItem, Map<String, Object> dictionary,
                           long expectFloorPrice, SAJavaBiConsumer<Float, AdBase> price, SAJavaConsumer<AdBase> success,
                           SAJavaConsumer<SAError> failure) {
        failure.accept(SAError.NO_AVAILABLE_AD);
        return null;
    }

    @Override
    public AdBase doLoad(AdStrategyItem strategyItem, Object bids,
                            Map<String, Object> dictionary, long expectFloorPrice,
                            SAJavaConsumer<AdBase> success, SAJavaConsumer<AdBase> show,
                            SAJavaConsumer<SAError> failure) {
        SABeiziSplashAdWrapper adWrapper = new SABeiziSplashAdWrapper();
        setupLoadingAd(adWrapper, strategyItem, dictionary, expectFloorPrice, success, show, failure);
        // The activity must be set before load(), because the wrapper's posted load task reads
        // getActivity to build the SDK splash ad.
        adWrapper.setActivity((Activity) dictionary.get("sa_ad_root_activity"));
        adWrapper.load();
        return adWrapper;
    }

    @Override
    public long cacheTimeout() {
        // Twenty-eight minutes in milliseconds: 28 × 60 × 1000 = 1,680,000.
        return 28 * 60 * 1000;
    }
}
