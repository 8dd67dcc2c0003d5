/*
 * Creates Baidu banner wrappers for the shared adapter flow. A bid or a fresh load builds a new
 * wrapper, fills it from the request params and starts it, while a load given a cached object
 * hands that object back at once. The same three param keys supply container, activity and size in
 * both paths.
 */
package com.seldenix.union.ad.ad.baidu;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.union.ad.api.SAAdSize;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;

import java.util.Map;

public class SABaiduBannerSlotDelegate extends AbstractAdAdapter {

    public SABaiduBannerSlotDelegate() {
        super("BAIDU");
    }

    @Override
    public Object doBid(AdStrategyItem item, final Map<String, Object> params,
                        long timeout,
                        final SAJavaBiConsumer<Float, AdBase> bidPriceConsumer,
                        final SAJavaConsumer<AdBase> importBidSuccessConsumer,
                        final SAJavaConsumer<SAError> importBidFailureConsumer) {
        SABaiduBannerAdWrapper ad = new SABaiduBannerAdWrapper();
        // Setup runs before bid is called, so the price and result consumers are attached when the
        // request starts.
        setupBiddingAd(ad, item, params, timeout, bidPriceConsumer, importBidSuccessConsumer, importBidFailureConsumer);
        // A missing key yields null here; a value of another type throws ClassCastException.
        ad.setContainer((ViewGroup) params.get("sa_ad_container"));
        ad.setActivity((Activity) params.get("sa_ad_root_activity"));
        ad.setAdSize((SAAdSize) params.get("sa_ad_size_key"));
        ad.bid();
        return ad;
    }

    @Override
    public AdBase doLoad(AdStrategyItem item,
                         final Object cacheObject,
                         final Map<String, Object> params,
                         final long timeout,
                         final SAJavaConsumer<AdBase> cacheSuccessConsumer,
                         final SAJavaConsumer<AdBase> loadSuccessConsumer,
                         final SAJavaConsumer<SAError> loadFailureConsumer) {
        SABaiduBannerAdWrapper ad;
        // A cached object must be an SABaiduBannerAdWrapper. cacheSuccessConsumer is called
        // synchronously, and no new request is made.
        if (cacheObject != null) {
            ad = (SABaiduBannerAdWrapper) cacheObject;
            cacheSuccessConsumer.accept(ad);
        } else {
            ad = new SABaiduBannerAdWrapper();
            setupLoadingAd(ad, item, params, timeout, cacheSuccessConsumer,
                    loadSuccessConsumer, loadFailureConsumer);
            ad.setContainer((ViewGroup) params.get("sa_ad_container"));
            ad.setActivity((Activity) params.get("sa_ad_root_activity"));
            ad.setAdSize((SAAdSize) params.get("sa_ad_size_key"));
            ad.load();
        }
        return ad;
    }

    @Override
    public long cacheTimeout() {
        // 28 minutes: 28 * 60 * 1000 = 1,680,000 milliseconds, and the long literal makes the
        // final multiplication use long arithmetic.
        return 28 * 60 * 1000L;
    }
}
