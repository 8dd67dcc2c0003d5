/*
 * Adapts Oneway splash ads to the framework. doBid always fails with NO_AVAILABLE_AD and returns
 * null, so splash ads are only loaded. doLoad creates a SAOnewaySplashAdWrapper, wires callbacks
 * and timeout through the base class, sets the root activity from the extra map and starts the
 * load. Unlike the other delegates, it passes no muted flag.
 */
package com.seldenix.union.ad.ad.oneway;

import android.app.Activity;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;

import java.util.Map;

public class SAOnewaySplashSlotDelegate extends AbstractAdAdapter {

    public SAOnewaySplashSlotDelegate() {
        super(SAOnewayHostDelegate.SA_N_ONEWAY);
    }

    @Override
    public Object doBid(
        AdStrategyItem strategyItem,
        Map<String, Object> bidExtra,
        long timeout,
        SAJavaBiConsumer<Float, AdBase> bidSuccessBlock,
        SAJavaConsumer<AdBase> onTimeoutBlock,
        SAJavaConsumer<SAError> bidFailureBlock
    ) {
        bidFailureBlock.accept(SAError.NO_AVAILABLE_AD);
        return null;
    }

    @Override
    public AdBase doLoad(
        AdStrategyItem strategyItem,
        Object ad,
        Map<String, Object> adExtra,
        long timeout,
        SAJavaConsumer<AdBase> loadSuccessBlock,
        SAJavaConsumer<AdBase> onTimeoutBlock,
        SAJavaConsumer<SAError> loadFailureBlock
    ) {
        SAOnewaySplashAdWrapper ad2 = new SAOnewaySplashAdWrapper();
        setupLoadingAd(ad2, strategyItem, adExtra, timeout, loadSuccessBlock, onTimeoutBlock, loadFailureBlock);
        // The activity is set after setupLoadingAd but before load, and the wrapper's doLoadAd and
        // ready both read it.
        ad2.setActivity((Activity) (adExtra.get("sa_ad_root_activity")));
        ad2.load();
        return ad2;
    }

    @Override
    public long cacheTimeout() {
        // 28 * 60000 = 1,680,000, the same cache lifetime as the other Oneway slot delegates.
        return 28 * 60000;
    }
}
