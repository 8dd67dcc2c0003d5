/*
 * Adapter that passes "KS" to its base constructor and creates splash wrappers for bidding or
 * loading, with no mute setting. doBid builds a wrapper, wires it through setupBiddingAd and
 * starts bid. doLoad reuses a cached wrapper or builds, sets up and loads a new one.
 */
package com.seldenix.union.ad.ad.ks;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;

import java.util.Map;

public class SAKSSplashSlotDelegate extends AbstractAdAdapter {

    public SAKSSplashSlotDelegate() {
        super("KS");
    }

    @Override
    public Object doBid(AdStrategyItem bestStrategyItem, Map<String, Object> adConfig, long timeout, SAJavaBiConsumer<Float, AdBase> onBiddingSuccess, SAJavaConsumer<AdBase> onClosed, SAJavaConsumer<SAError> onError) {
        SAKSSplashAdWrapper adWrapper = new SAKSSplashAdWrapper();
        setupBiddingAd(adWrapper, bestStrategyItem, adConfig, timeout, onBiddingSuccess, onClosed, onError);

        adWrapper.bid();
        return adWrapper;
    }

    @Override
    public AdBase doLoad(AdStrategyItem bestStrategyItem, Object cachedAd, Map<String, Object> adConfig, long timeout, SAJavaConsumer<AdBase> onSuccess, SAJavaConsumer<AdBase> onClosed, SAJavaConsumer<SAError> onError) {
        SAKSSplashAdWrapper adWrapper;
        if (cachedAd != null) {
            // A cached wrapper is reported as a success at once through onSuccess, without a new
            // request or a setupLoadingAd call.
            adWrapper = (SAKSSplashAdWrapper) cachedAd;
            onSuccess.accept(adWrapper);
        } else {
            adWrapper = new SAKSSplashAdWrapper();
            setupLoadingAd(adWrapper, bestStrategyItem, adConfig, timeout, onSuccess, onClosed, onError);

            adWrapper.load();
        }
        return adWrapper;
    }

    @Override
    public long cacheTimeout() {
        // 58 * 60 * 1000 is 3,480,000 ms, which is 58 minutes.
        return 58 * 60 * 1000;
    }
}
