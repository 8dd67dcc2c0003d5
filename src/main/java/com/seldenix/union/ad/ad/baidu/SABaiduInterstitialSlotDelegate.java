/*
 * Creates Baidu interstitial wrappers for the mediation layer's bid and load steps. Both paths
 * build a new SABaiduInterstitialAdWrapper, copy the mute flag and the full-screen settings from
 * the strategy item, register the caller's callbacks through the base-class setup, and only then
 * start the request. doLoad reuses the wrapper an earlier doBid returned instead of requesting
 * again.
 */
package com.seldenix.union.ad.ad.baidu;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;

import java.util.Map;

public class SABaiduInterstitialSlotDelegate extends AbstractAdAdapter {

    public SABaiduInterstitialSlotDelegate() {
        super(SABaiduHostDelegate.SA_N_BAIDU);
    }


    @Override
    public Object doBid(AdStrategyItem item,
                       Map<String, Object> otherParams,
                       long bidTimeout,
                       SAJavaBiConsumer<Float, AdBase> onPriceCalculated,
                       SAJavaConsumer<AdBase> onBidSuccess,
                       SAJavaConsumer<SAError> onError) {
        SABaiduInterstitialAdWrapper ad = new SABaiduInterstitialAdWrapper();
        ad.setMuted((Boolean) otherParams.get("sa_ad_video_muted"));
        ad.setupFullScreen(item);
        // Setup has to come before bid so that the timeout and callbacks exist when the wrapper
        // starts loading.
        setupBiddingAd(ad, item, otherParams, bidTimeout, onPriceCalculated, onBidSuccess, onError);
        ad.bid();
        return ad;
    }

    @Override
    public AdBase doLoad(AdStrategyItem item,
                             Object ad,
                             Map<String, Object> otherParams,
                             long loadTimeout,
                             SAJavaConsumer<AdBase> onLoadSuccess,
                             SAJavaConsumer<AdBase> onLoadFailure,
                             SAJavaConsumer<SAError> onError) {
        SABaiduInterstitialAdWrapper adLoader;
        // A non-null ad must be the SABaiduInterstitialAdWrapper that doBid returned, or the cast
        // fails; it is reported as loaded at once without a new request.
        if (ad != null) {
            adLoader = (SABaiduInterstitialAdWrapper) ad;
            onLoadSuccess.accept(adLoader);
        } else {
            adLoader = new SABaiduInterstitialAdWrapper();
            adLoader.setMuted((Boolean) otherParams.get("sa_ad_video_muted"));
            adLoader.setupFullScreen(item);
            setupLoadingAd(adLoader, item, otherParams, loadTimeout, onLoadSuccess, onLoadFailure, onError);
            adLoader.load();
        }
        return adLoader;
    }

    @Override
    public long cacheTimeout() {
        return 1680000L;
    }

}
