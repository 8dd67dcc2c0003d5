/*
 * Adapts the Gro interstitial slot to AbstractAdAdapter. Bidding is refused, and doLoad either
 * reuses a wrapper passed in as bidData or builds a new SAGroInterstitialAdWrapper from the
 * configs map, wires it with setupLoadingAd and starts it.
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

public class SAGroInterstitialSlotDelegate extends AbstractAdAdapter {

    @Override
    public Object doBid(AdStrategyItem strategyItem,
                        Map<String, Object> configs,
                        long timeout,
                        SAJavaBiConsumer<Float, AdBase> onSuccess,
                        SAJavaConsumer<AdBase> onLoaded,
                        SAJavaConsumer<SAError> onFailure) {
        // Unlike the other Gro delegates here, this refusal reports INVALID_SLOT_ID_ERROR rather
        // than SLOT_TYPE_ERROR.
        onFailure.accept(SAError.INVALID_SLOT_ID_ERROR);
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

        SAGroInterstitialAdWrapper interstitialAd;
        // A non-null bidData is cast to SAGroInterstitialAdWrapper and reported to onSuccess at
        // once, with no new request.
        if (bidData != null) {
            interstitialAd = (SAGroInterstitialAdWrapper) bidData;
            onSuccess.accept(interstitialAd);
        } else {
            interstitialAd = new SAGroInterstitialAdWrapper();
            interstitialAd.setMuted((Boolean) configs.get("sa_ad_video_muted"));
            interstitialAd.setActivity((Activity) configs.get("sa_ad_root_activity"));
            // The muted flag and activity are set first, then setupLoadingAd attaches the
            // callbacks, and only then does load begin.
            setupLoadingAd(interstitialAd, strategyItem, configs, timeout, onSuccess, onClose, onFailure);
            interstitialAd.load();
        }
        return interstitialAd;
    }

    @Override
    public long cacheTimeout() {
        // 178 minutes, or 10,680,000 ms.
        return 1000 * 60 * 178;
    }

    public SAGroInterstitialSlotDelegate() {
        super("Gro");
    }
}
