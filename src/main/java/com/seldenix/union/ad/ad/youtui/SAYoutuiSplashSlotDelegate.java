/*
 * Adapter that creates SAYoutuiSplashAdWrapper objects for the bid and load stages of an ad
 * strategy. doBid builds a wrapper and configures it through the inherited setupBiddingAd with the
 * caller's consumers. It then attaches the Activity found under the "sa_ad_root_activity" key of
 * extraParams, starts the bid and returns the wrapper as the bid result. doLoad either reuses that
 * bid result or, when none is given, builds and loads a fresh wrapper the same way.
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

public class SAYoutuiSplashSlotDelegate extends AbstractAdAdapter {

    public SAYoutuiSplashSlotDelegate() {
        super("YOUTUI");
    }

    @Override
    public Object doBid(AdStrategyItem adStrategyItem, Map<String, Object> extraParams ,long timeout
            , SAJavaBiConsumer<Float, AdBase> biddingSuccessConsumer
            , SAJavaConsumer<AdBase> cacheSuccessConsumer
            , SAJavaConsumer<SAError> errorConsumer) {
        SAYoutuiSplashAdWrapper rewardVideoAdWrapper = new SAYoutuiSplashAdWrapper();
        setupBiddingAd(rewardVideoAdWrapper, adStrategyItem, extraParams, timeout, biddingSuccessConsumer, cacheSuccessConsumer, errorConsumer);
        // The map value is cast to Activity; an absent key gives null, and a value of another type
        // throws ClassCastException.
        rewardVideoAdWrapper.setActivity((Activity) extraParams.get("sa_ad_root_activity"));
        rewardVideoAdWrapper.bid();
        return rewardVideoAdWrapper;
    }

    @Override
    public AdBase doLoad(AdStrategyItem adStrategyItem, Object bidResult, Map<String, Object> extraParams ,long timeout
            ,SAJavaConsumer<AdBase> successConsumer
            , SAJavaConsumer<AdBase> cacheSuccessConsumer
            , SAJavaConsumer<SAError> errorConsumer) {
        SAYoutuiSplashAdWrapper rewardVideoAdWrapper;
        if (bidResult != null) {
            // A non-null bid result is expected to be the wrapper returned by doBid. Success is
            // reported at once and no second load starts.
            rewardVideoAdWrapper = (SAYoutuiSplashAdWrapper) bidResult;
            successConsumer.accept(rewardVideoAdWrapper);
        } else {
            rewardVideoAdWrapper = new SAYoutuiSplashAdWrapper();
            setupLoadingAd(rewardVideoAdWrapper, adStrategyItem, extraParams, timeout, successConsumer, cacheSuccessConsumer, errorConsumer);
            rewardVideoAdWrapper.setActivity((Activity) extraParams.get("sa_ad_root_activity"));
            rewardVideoAdWrapper.load();
        }
        return rewardVideoAdWrapper;
    }

    @Override
    public long cacheTimeout() {
        // 58 × 60 × 1000 = 3,480,000, which is 58 minutes counted in milliseconds.
        return 58 * 60 * 1000;
    }
}
