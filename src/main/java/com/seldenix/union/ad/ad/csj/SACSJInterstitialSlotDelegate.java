/*
 * Adapter for interstitial slots under the "CSJ" name. It refuses bidding by reporting
 * INVALID_SLOT_ID_ERROR, so ads come only from doLoad. doLoad either reuses an ad object handed
 * back from an earlier bid, reporting it at once through success, or builds a new
 * SACSJInterstitialAdWrapper. A new wrapper is configured from the params map, registered with
 * setupLoadingAd and then loaded.
 */
package com.seldenix.union.ad.ad.csj;

import android.app.Activity;

import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;

import java.util.Map;

public class SACSJInterstitialSlotDelegate extends AbstractAdAdapter {

    public SACSJInterstitialSlotDelegate() {
        super("CSJ");
    }

    @Override
    public Object doBid(AdStrategyItem strategyItem, Map<String, Object> params, long remainTime, SAJavaBiConsumer<Float, AdBase> success, SAJavaConsumer<AdBase> onLoad, SAJavaConsumer<SAError> fail) {

        fail.accept(SAError.INVALID_SLOT_ID_ERROR);
        return null;
    }

    @Override
    public AdBase doLoad(AdStrategyItem strategyItem, Object bidAdObject, Map<String, Object> params, long remainTime, SAJavaConsumer<AdBase> success, SAJavaConsumer<AdBase> onLoad, SAJavaConsumer<SAError> fail) {

        AdBase interstitial = null;
        if (bidAdObject != null) {
            // A non-null bid object must be an SACSJInterstitialAdWrapper or the cast throws
            // ClassCastException; it is treated as already loaded and is never loaded again.
            interstitial = (SACSJInterstitialAdWrapper) bidAdObject;
            success.accept(interstitial);
        } else {
            interstitial = new SACSJInterstitialAdWrapper();
            ((SACSJInterstitialAdWrapper) interstitial).setMuted((Boolean) params.get("sa_ad_video_muted"));
            ((SACSJInterstitialAdWrapper) interstitial).setActivity((Activity) params.get("sa_ad_root_activity"));
            // setupLoadingAd runs before load(), so the wrapper holds the strategy, time budget
            // and callbacks before any request goes out.
            setupLoadingAd(interstitial, strategyItem, params, remainTime, success, onLoad, fail);
            ((SACSJInterstitialAdWrapper) interstitial).load();
        }

        return interstitial;
    }

    @Override
    public long cacheTimeout() {
        return 10680000L;
    }
}
