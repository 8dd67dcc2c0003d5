/*
 * Adapts the GDT splash ad to AbstractAdAdapter, creating a SAGDTSplashAdWrapper for bidding or
 * loading, with a cache time of 28 minutes. Each new wrapper gets the root activity and the splash
 * ad size from the private attribute map. A null size makes the wrapper use its full-screen fetch
 * and show calls.
 */
package com.seldenix.union.ad.ad.gdt;

import android.app.Activity;

import com.seldenix.union.ad.api.SAAdSize;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;

import java.util.Map;

public class SAGDTSplashSlotDelegate extends AbstractAdAdapter {

    public SAGDTSplashSlotDelegate(){
        super("GDT");
    }

    @Override
    public Object doBid(AdStrategyItem item, Map<String, Object> privateAttributes, long timeout, SAJavaBiConsumer<Float, AdBase> onBidding, SAJavaConsumer<AdBase> onSuccess, SAJavaConsumer<SAError> onError){
        SAGDTSplashAdWrapper ac = new SAGDTSplashAdWrapper();
        setupBiddingAd(ac, item, privateAttributes, timeout, onBidding, onSuccess, onError);
        // The activity and size are set after setupBiddingAd but before bid(), because the
        // wrapper's doLoadAd reads both.
        ac.setActivity((Activity) privateAttributes.get("sa_ad_root_activity"));
        ac.setAdSize((SAAdSize) privateAttributes.get("sa_splash_ad_size_key"));
        ac.bid();
        return ac;
    }

    @Override
    public long cacheTimeout() {
        // 1,680,000 ms, that is 28 minutes.
        return 28 * 60 * 1000;
    }

    @Override
    public AdBase doLoad(AdStrategyItem adStrategyItem, Object cahedAd, Map<String, Object> privateAttributes, long timeout, SAJavaConsumer<AdBase> onBidding, SAJavaConsumer<AdBase> onSuccess, SAJavaConsumer<SAError> onError) {
        SAGDTSplashAdWrapper ac;
            // A cached ad is returned after onBidding is notified, with no setup and no new
            // request.
            if (cahedAd != null)  {
                ac = (SAGDTSplashAdWrapper) cahedAd;
                onBidding.accept(ac);
            } else {
                ac = new SAGDTSplashAdWrapper();
                setupLoadingAd(ac, adStrategyItem, privateAttributes, timeout, onBidding, onSuccess, onError);
                ac.setActivity((Activity) privateAttributes.get("sa_ad_root_activity"));
                ac.setAdSize((SAAdSize) privateAttributes.get("sa_splash_ad_size_key"));
                ac.load();
            }
        return ac;
    }
}
