/*
 * Builds and starts Baidu feed ad requests for the mediation layer, choosing between two loader
 * wrappers by the strategy item's render type. Each entry point creates a fresh BaseFeedAd and
 * copies the root activity, mute flag, ad size and load count into it. It then hands the wrapper
 * to the base-class setup with the caller's callbacks, and only after that starts the request, so
 * the wrapper is fully configured before any result can arrive. doBid and doLoad report through
 * per-ad callbacks, while doFatBid and doFatLoad report through list-based blocks set on the
 * wrapper. The returned wrapper is the handle the caller keeps for the later load or show.
 */
package com.seldenix.union.ad.ad.baidu;

import android.app.Activity;

import com.seldenix.union.ad.api.SAAdSize;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.common.YTJsonUtils;
import com.seldenix.union.ad.core.SAAdSlotDataKey;
import com.seldenix.union.ad.feed.BaseFeedAd;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.FatAd;
import com.seldenix.union.ad.model.ReportingAd;

import java.util.List;
import java.util.Map;

public class SABaiduFeedSlotDelegate extends AbstractAdAdapter {

    public SABaiduFeedSlotDelegate() {
        super(SABaiduHostDelegate.SA_N_BAIDU);
    }

    @Override
    public Object doBid(AdStrategyItem item,
                       Map<String, Object> otherParams,
                       long bidTimeout,
                       SAJavaBiConsumer<Float, AdBase> onPriceCalculated,
                       SAJavaConsumer<AdBase> onBidSuccess,
                       SAJavaConsumer<SAError> onError) {
        BaseFeedAd ad;
        // Any non-zero render type selects the native wrapper, which wraps each returned
        // NativeResponse itself; only zero selects SABaiduFeedAdLoaderWrapper.
        if (item.getRenderType() != 0) {
            ad = new SABaiduNativeFeedAdLoaderWrapper();
        } else {
            ad = new SABaiduFeedAdLoaderWrapper();
        }
        ad.setActivity((Activity) otherParams.get("sa_ad_root_activity"));
        ad.setMuted((Boolean) otherParams.get("sa_ad_video_muted"));
        // The load count is read from the slot's raw data under the LoadCount key through
        // safeGetInt rather than by a direct cast.
        ad.setLoadCount(YTJsonUtils.safeGetInt(item.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));
        ad.setAdSize((SAAdSize)otherParams.get("sa_ad_size_key"));
        // Setup has to run before fatBid so that the item, timeout and callbacks are registered
        // before the request can call back; even a single bid goes through the wrapper's fat bid
        // path.
        setupBiddingAd(ad, item, otherParams, bidTimeout, onPriceCalculated, onBidSuccess, onError);
        ad.fatBid();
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
        AdBase ret;
        // A non-null ad is the object an earlier doBid returned; it is treated as already loaded,
        // so onLoadSuccess fires at once, no second request is made, and the cast requires it to
        // be a BaseFeedAd.
        if (ad != null) {
            ret = (BaseFeedAd) ad;
            onLoadSuccess.accept(ret);
        } else {
            BaseFeedAd adLoader;
            if (item.getRenderType() != 0) {
                adLoader =  new SABaiduNativeFeedAdLoaderWrapper();
            } else {
                adLoader = new SABaiduFeedAdLoaderWrapper();
            }
            adLoader.setActivity((Activity) otherParams.get("sa_ad_root_activity"));
            adLoader.setMuted((Boolean) otherParams.get("sa_ad_video_muted"));
            adLoader.setLoadCount(YTJsonUtils.safeGetInt(item.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));
            adLoader.setAdSize((SAAdSize)otherParams.get("sa_ad_size_key"));
            // The new wrapper is returned right after fatLoad starts, before the outcome is known;
            // success or failure arrives later through the callbacks registered here.
            setupLoadingAd(adLoader, item, otherParams, loadTimeout, onLoadSuccess, onLoadFailure, onError);
            adLoader.fatLoad();
            ret = adLoader;
        }
        return ret;
    }

    @Override
    public FatAd doFatBid(AdStrategyItem item,
                          Map<String, Object> otherParams,
                          long bidTimeout,
                          SAJavaBiConsumer<List<Object>, List<Float>> onBidPriceCalculated,
                          SAJavaConsumer<SAError> onBidError) {
        BaseFeedAd ad;
        if (item.getRenderType() != 0) {
            ad = new SABaiduNativeFeedAdLoaderWrapper();
        } else {
            ad = new SABaiduFeedAdLoaderWrapper();
        }
        ad.setActivity((Activity)otherParams.get("sa_ad_root_activity"));
        ad.setMuted((Boolean) otherParams.get("sa_ad_video_muted"));
        ad.setLoadCount(YTJsonUtils.safeGetInt(item.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));
        ad.setAdSize((SAAdSize)otherParams.get("sa_ad_size_key"));
        // The per-ad price and success callbacks are passed as null; the result arrives instead
        // through the fat bid success block set next, which receives the bidding objects together
        // with their prices as two lists.
        setupBiddingAd(ad, item, otherParams, bidTimeout, null, null, onBidError);
        ad.setFatBidSuccessBlock(onBidPriceCalculated);
        ad.fatBid();
        return ad;
    }

    @Override
    public FatAd doFatLoad(AdStrategyItem item,
                           Map<String, Object> otherParams,
                           long loadTimeout,
                           SAJavaConsumer<List<ReportingAd>> onLoadSuccess,
                           SAJavaConsumer<SAError> onLoadError) {
        BaseFeedAd ad;
        if (item.getRenderType() != 0) {
            ad = new SABaiduNativeFeedAdLoaderWrapper();
        } else {
            ad = new SABaiduFeedAdLoaderWrapper();
        }
        ad.setActivity((Activity)otherParams.get("sa_ad_root_activity"));
        ad.setMuted((Boolean) otherParams.get("sa_ad_video_muted"));
        ad.setLoadCount(YTJsonUtils.safeGetInt(item.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));
        ad.setAdSize((SAAdSize)otherParams.get("sa_ad_size_key"));
        // As in doFatBid, the per-ad load callbacks are null, and the loaded ads arrive as one
        // List<ReportingAd> through the fat load success block, which must be set before fatLoad
        // starts.
        setupLoadingAd(ad, item, otherParams, loadTimeout, null, null, onLoadError);
        ad.setFatLoadSuccessBlock(onLoadSuccess);
        ad.fatLoad();
        return ad;
    }

    @Override
    public long cacheTimeout() {
        return 1680000L;
    }

}
