/*
 * Creates and starts the interstitial wrapper for this network, for both the bidding path and the
 * plain loading path. A cached wrapper handed to doLoad is reused without a new request. The other
 * wrappers are configured through the shared setup helpers before the request starts.
 */
package com.seldenix.union.ad.ad.youtui;

import android.app.Activity;

import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;

import java.util.Map;

/**
 * Youtui interstitial delegate
 */
public class SAYoutuiInterstitialSlotDelegate extends AbstractAdAdapter {

    public SAYoutuiInterstitialSlotDelegate() {
        super("YOUTUI");
    }

    @Override
    public Object doBid(AdStrategyItem strategy, Map<String, Object> params, long strategyTimeout, SAJavaBiConsumer<Float, AdBase> strategyWinConsumer, SAJavaConsumer<AdBase> strategySuccessConsumer, SAJavaConsumer<SAError> strategyFailureConsumer) {
        SAYoutuiInterstitialAdWrapper ad = new SAYoutuiInterstitialAdWrapper();
        setupBiddingAd(ad, strategy, params, strategyTimeout, strategyWinConsumer, strategySuccessConsumer, strategyFailureConsumer);
        // The root activity comes from the "sa_ad_root_activity" entry in params, and a missing
        // entry gives null. It is set after setup and before bid() so that the wrapper has it when
        // the request is made.
        ad.setActivity((Activity) params.get("sa_ad_root_activity"));
        ad.bid();
        return ad;
    }

    @Override
    public AdBase doLoad(AdStrategyItem strategy, Object cache, Map<String, Object> params, long strategyTimeout, SAJavaConsumer<AdBase> onLoadingConsumer, SAJavaConsumer<AdBase> strategySuccessConsumer, SAJavaConsumer<SAError> strategyFailureConsumer) {
        SAYoutuiInterstitialAdWrapper ad;
        // A non-null cache must be a wrapper of this same type, or the cast fails. It is only
        // announced through onLoadingConsumer: it is not set up again and load() is not called.
        if (cache != null) {
            ad = (SAYoutuiInterstitialAdWrapper) cache;
            onLoadingConsumer.accept(ad);
        } else {
            ad = new SAYoutuiInterstitialAdWrapper();
            setupLoadingAd(ad, strategy, params, strategyTimeout, onLoadingConsumer, strategySuccessConsumer, strategyFailureConsumer);
            ad.setActivity((Activity) params.get("sa_ad_root_activity"));
            ad.load();
        }
        return ad;
    }

    @Override
    public long cacheTimeout() {
        // The value is 3,480,000, which as milliseconds is 58 minutes.
        return 3480000L;
    }
}
