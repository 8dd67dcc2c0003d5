/*
 * Creates banner wrappers for the YOUTUI host for the bidding and loading flow. doBid and a fresh
 * doLoad build an SAYoutuiBannerAdWrapper, configure it from the attribute map and start it, while
 * doLoad with a preloaded ad hands that wrapper straight back as loaded.
 */
package com.seldenix.union.ad.ad.youtui;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.union.ad.api.SAAdSize;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;

import java.util.Map;

public class SAYoutuiBannerSlotDelegate extends AbstractAdAdapter {

    public SAYoutuiBannerSlotDelegate() {
        super(SAYoutuiHostDelegate.SA_N_YOUTUI);
    }

    @Override
    public Object doBid(AdStrategyItem strategyItem, Map<String, Object> attributes, long timeoutInMilli, SAJavaBiConsumer<Float, AdBase> priceConsumer, SAJavaConsumer<AdBase> videoAdSuccessConsumer, SAJavaConsumer<SAError> videoAdErrorConsumer) {
        SAYoutuiBannerAdWrapper adapter = new SAYoutuiBannerAdWrapper();
        setupBiddingAd(adapter, strategyItem, attributes, timeoutInMilli, priceConsumer, videoAdSuccessConsumer, videoAdErrorConsumer);
        // Container, activity and size come from the attribute map after setupBiddingAd; an absent
        // key gives null, and a null size makes the wrapper fall back to 375 by 60.
        adapter.setContainer((ViewGroup) attributes.get("sa_ad_container"));
        adapter.setActivity((Activity) attributes.get("sa_ad_root_activity"));
        adapter.setAdSize((SAAdSize)attributes.get("sa_ad_size_key"));
        adapter.bid();
        return adapter;
    }

    @Override
    public long cacheTimeout() {
        // 58 * 60 * 1000 = 3,480,000 ms, so a cached banner stays valid for 58 minutes.
        return 58 * 60 * 1000;
    }

    @Override
    public AdBase doLoad(AdStrategyItem strategyItem, Object preloadedAd, Map<String, Object> attributes, long timeoutInMilli, SAJavaConsumer<AdBase> videoAdSuccessConsumer, SAJavaConsumer<AdBase> videoWillPlayConsumer, SAJavaConsumer<SAError> videoAdErrorConsumer) {
        // A preloaded ad must be the wrapper that doBid returned; it is reported as successful at
        // once, with no new request.
        if (preloadedAd != null)
        {
            SAYoutuiBannerAdWrapper adWrapper = (SAYoutuiBannerAdWrapper) preloadedAd;
            videoAdSuccessConsumer.accept(adWrapper);
            return adWrapper;
        }
        else
        {
            SAYoutuiBannerAdWrapper adWrapper = new SAYoutuiBannerAdWrapper();
            setupLoadingAd(adWrapper, strategyItem, attributes, timeoutInMilli, videoAdSuccessConsumer, videoWillPlayConsumer, videoAdErrorConsumer);
            adWrapper.setContainer((ViewGroup) attributes.get("sa_ad_container"));
            adWrapper.setActivity((Activity) attributes.get("sa_ad_root_activity"));
            adWrapper.setAdSize((SAAdSize)attributes.get("sa_ad_size_key"));
            adWrapper.load();
            return adWrapper;
        }
    }
}
