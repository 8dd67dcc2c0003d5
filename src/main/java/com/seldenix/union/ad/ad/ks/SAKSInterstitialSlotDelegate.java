/*
 * Entry point the mediation layer uses to bid for or load KS interstitials, always through
 * SAKSInterstitialAdWrapper. doBid sets the mute flag and full-screen mode from the request,
 * attaches the bidding callbacks and starts bid. doLoad either reuses a wrapper returned by an
 * earlier bid, reporting it ready at once, or builds, configures and loads a new one. Cached
 * results have the same fixed lifetime as the feed delegate.
 */
package com.seldenix.union.ad.ad.ks;

import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;

import java.util.Map;

public class SAKSInterstitialSlotDelegate extends AbstractAdAdapter {

    public SAKSInterstitialSlotDelegate() {
        super(SAKSHostDelegate.SA_N_KS);
    }

    @Override
    public Object doBid(AdStrategyItem item, Map<String, Object> params, long timeout, SAJavaBiConsumer<Float, AdBase> bidSuccess, SAJavaConsumer<AdBase> adSuccess, SAJavaConsumer<SAError> adError) {
        SAKSInterstitialAdWrapper wrapper = new SAKSInterstitialAdWrapper();
        wrapper.setMuted((Boolean)params.get("sa_ad_video_muted"));
        // The full-screen mode is taken from the strategy item before the request, since the
        // wrapper's load path branches on it.
        wrapper.setupFullScreen(item);

        setupBiddingAd(wrapper, item, params, timeout, bidSuccess, adSuccess, adError);
        wrapper.bid();

        return wrapper;
    }

    @Override
    public AdBase doLoad(AdStrategyItem adStrategyItem, Object adBidObject, Map<String, Object> map, long timeout, SAJavaConsumer<AdBase> onAdReady, SAJavaConsumer<AdBase> onAdLoaded, SAJavaConsumer<SAError> onAdError) {
        SAKSInterstitialAdWrapper wrapper;

        if (adBidObject != null) {
            wrapper = (SAKSInterstitialAdWrapper)adBidObject;
            // A wrapper from an earlier bid already holds its ad, so it is reported ready without
            // loading again.
            onAdReady.accept(wrapper);
        } else {
            wrapper = new SAKSInterstitialAdWrapper();
            wrapper.setupFullScreen(adStrategyItem);
            wrapper.setMuted((Boolean)map.get("sa_ad_video_muted"));

            // A new wrapper is configured fully, callbacks included, before load starts the
            // request.
            setupLoadingAd(wrapper, adStrategyItem, map, timeout, onAdReady, onAdLoaded, onAdError);
            wrapper.load();
        }

        return wrapper;
    }

    @Override
    public long cacheTimeout() {
        return 3480000;
    }
}
