/*
 * Adapts Oneway interstitials to the framework. Bidding is not offered, so doBid always fails with
 * NO_AVAILABLE_AD and returns null. doLoad builds a new SAOnewayInterstitialAdWrapper and gives it
 * the muted flag and root activity from the extra map. It then lets the base class attach
 * callbacks and timeout, starts the load and returns the wrapper. Cached results are kept for
 * 60000 * 28.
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

public class SAOnewayInterstitialSlotDelegate extends AbstractAdAdapter {

    public SAOnewayInterstitialSlotDelegate() {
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
        SAOnewayInterstitialAdWrapper ad2 = new SAOnewayInterstitialAdWrapper();
        ad2.setMuted((Boolean) (adExtra.get("sa_ad_video_muted")));
        ad2.setActivity((Activity) (adExtra.get("sa_ad_root_activity")));
        // The muted flag and activity are set before load is called, so they are already in place
        // when the wrapper builds the SDK ad from getActivity.
        setupLoadingAd(ad2, strategyItem, adExtra, timeout, loadSuccessBlock, onTimeoutBlock, loadFailureBlock);
        ad2.load();
        return ad2;
    }

    @Override
    public long cacheTimeout() {
        // 60000 * 28 = 1,680,000, the same cache lifetime as the other Oneway slot delegates.
        return 60000 * 28;
    }
}
