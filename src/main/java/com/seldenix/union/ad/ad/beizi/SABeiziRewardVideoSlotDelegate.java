/*
 * Supplies Beizi rewarded video ads under the name "BEIZI" without a bidding step. doBid reports
 * NO_AVAILABLE_AD and returns null. doLoad builds a SABeiziRewardVideoAdWrapper, gives it the
 * muted flag and root activity from the dictionary, wires the callbacks through setupLoadingAd,
 * and starts loading.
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

public class SABeiziRewardVideoSlotDelegate extends AbstractAdAdapter {

    public SABeiziRewardVideoSlotDelegate() {
        super("BEIZI");
    }

    @Override
    public Object doBid(AdStrategyItem strategyItem, Map<String, Object> dictionary,
          long expectFloorPrice, SAJavaBiConsumer<Float, AdBase> price, SAJavaConsumer<AdBase> success, SAJavaConsumer<SAError> failure) {
        failure.accept(SAError.NO_AVAILABLE_AD);
        return null;
    }

    @Override
    public AdBase doLoad(AdStrategyItem strategyItem, Object bids, Map<String, Object> dictionary,
          long expectFloorPrice, SAJavaConsumer<AdBase> success, SAJavaConsumer<AdBase> show, SAJavaConsumer<SAError> failure) {
        SABeiziRewardVideoAdWrapper ad = new SABeiziRewardVideoAdWrapper();
        // Both values are cast straight from the dictionary entries; an absent key gives null.
        ad.setMuted((Boolean) dictionary.get("sa_ad_video_muted"));
        ad.setActivity((Activity) dictionary.get("sa_ad_root_activity"));
        setupLoadingAd(ad, strategyItem, dictionary, expectFloorPrice, success, show, failure);
        // Called last, after the wrapper has its settings and callbacks, so the load starts with
        // everything in place.
        ad.load();
        return ad;
    }

    @Override
    public long cacheTimeout() {
        // Twenty-eight minutes in milliseconds: 28 × 60 × 1000 = 1,680,000.
        return 28 * 60 * 1000;
    }
}
