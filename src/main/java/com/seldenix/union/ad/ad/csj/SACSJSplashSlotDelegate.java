/*
 * Adapter for splash slots under the "CSJ" name. It refuses bidding with SLOT_TYPE_ERROR, unlike
 * the interstitial and rewarded delegates, which report INVALID_SLOT_ID_ERROR. doLoad reuses a bid
 * object by passing it to success, or creates an SACSJSplashAdWrapper, wires it through
 * setupLoadingAd and calls load(). No params entries are read for splash.
 */
package com.seldenix.union.ad.ad.csj;

import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;

import java.util.Map;

public class SACSJSplashSlotDelegate extends AbstractAdAdapter {

    public SACSJSplashSlotDelegate() {
        super("CSJ");
    }

    @Override
    public Object doBid(AdStrategyItem strategyItem, Map<String, Object> params, long remainTime, SAJavaBiConsumer<Float, AdBase> success, SAJavaConsumer<AdBase> onLoad, SAJavaConsumer<SAError> fail) {

        fail.accept(SAError.SLOT_TYPE_ERROR);
        return null;
    }

    @Override
    public AdBase doLoad(AdStrategyItem strategyItem, Object bidAdObject, Map<String, Object> params, long remainTime, SAJavaConsumer<AdBase> success, SAJavaConsumer<AdBase> onLoad, SAJavaConsumer<SAError> fail) {

        AdBase splash = null;
        if (bidAdObject != null) {
            splash = (SACSJSplashAdWrapper) bidAdObject;
            success.accept(splash);
        } else {
            splash = new SACSJSplashAdWrapper();
            setupLoadingAd(splash, strategyItem, params, remainTime, success, onLoad, fail);
            ((SACSJSplashAdWrapper) splash).load();
        }

        return splash;
    }

    @Override
    public long cacheTimeout() {
        // The interstitial and rewarded delegates return the same cache timeout value.
        return 10680000L;
    }
}
