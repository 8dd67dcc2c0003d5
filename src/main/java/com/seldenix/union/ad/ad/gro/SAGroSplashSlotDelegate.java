/*
 * Adapts the Gro splash slot to AbstractAdAdapter. Bidding fails with SLOT_TYPE_ERROR, and doLoad
 * either returns a wrapper passed in as bidData or creates an SAGroSplashAdWrapper, wires it and
 * starts it.
 */
package com.seldenix.union.ad.ad.gro;

import android.app.Activity;

import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;

import java.util.Map;

public class SAGroSplashSlotDelegate extends AbstractAdAdapter {

    @Override
    public Object doBid(AdStrategyItem strategyItem,
                        Map<String, Object> configs,
                        long timeout,
                        SAJavaBiConsumer<Float, AdBase> onSuccess,
                        SAJavaConsumer<AdBase> onLoaded,
                        SAJavaConsumer<SAError> onFailure) {
        onFailure.accept(SAError.SLOT_TYPE_ERROR);
        return null;
    }

    @Override
    public AdBase doLoad(AdStrategyItem strategyItem,
                         Object bidData,
                         Map<String, Object> configs,
                         long timeout,
                         SAJavaConsumer<AdBase> onSuccess,
                         SAJavaConsumer<AdBase> onClose,
                         SAJavaConsumer<SAError> onFailure) {
        SAGroSplashAdWrapper splashAd;
        if (bidData != null) {
            // The passed wrapper goes to onSuccess at once, and no new request is made.
            splashAd = (SAGroSplashAdWrapper) bidData;
            onSuccess.accept(splashAd);
        } else {
            splashAd = new SAGroSplashAdWrapper();
            setupLoadingAd(splashAd, strategyItem, configs, timeout, onSuccess, onClose, onFailure);
            // Set after setupLoadingAd but before load, since doLoadAd reads the activity to
            // create the ad native.
            splashAd.setActivity((Activity) configs.get("sa_ad_root_activity"));
            splashAd.load();
        }
        return splashAd;

    }

    @Override
    public long cacheTimeout() {
        // 178 minutes, or 10,680,000 ms.
        return 1000 * 60 * 178;
    }

    public SAGroSplashSlotDelegate() {
        super("Gro");
    }
}
