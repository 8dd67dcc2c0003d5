/*
 * Entry point the mediation layer uses to bid for or load KS feed ads. Each request method picks a
 * loader by render type, copies the activity, mute flag, load count and ad size out of the request
 * parameters and slot data, attaches the caller's callbacks, and then starts the request. doBid
 * and doFatBid start fatBid and the two load methods start fatLoad. A loader returned from doBid
 * can be passed back into doLoad and reused without a new request.
 */
package com.seldenix.union.ad.ad.ks;

import android.app.Activity;

import com.seldenix.union.ad.api.SAAdSize;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.FatAd;
import com.seldenix.union.ad.model.ReportingAd;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.common.YTJsonUtils;
import com.seldenix.union.ad.core.SAAdSlotDataKey;
import com.seldenix.union.ad.feed.BaseFeedAd;

import java.util.List;
import java.util.Map;

public class SAKSFeedSlotDelegate extends AbstractAdAdapter {

    public SAKSFeedSlotDelegate() {
        super(SAKSHostDelegate.SA_N_KS);
    }

    @Override
    public Object doBid(AdStrategyItem item, Map<String, Object> params, long timeout, SAJavaBiConsumer<Float, AdBase> bidSuccess, SAJavaConsumer<AdBase> adSuccess, SAJavaConsumer<SAError> adError) {
        BaseFeedAd ad;
        // A non-zero render type selects the native-render loader, and zero selects the express
        // loader.
        if (item.getRenderType() != 0) {
            ad = new SAKSNativeFeedLoaderWrapper();
        } else {
            ad = new SAKSFeedLoaderWrapper();
        }
        ad.setActivity((Activity) params.get("sa_ad_root_activity"));
        ad.setMuted((Boolean) params.get("sa_ad_video_muted"));
        // The number of ads to request comes from the slot's own data under the LoadCount key, not
        // from the request parameters.
        ad.setLoadCount(YTJsonUtils.safeGetInt(item.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));
        ad.setAdSize((SAAdSize) params.get("sa_ad_size_key"));

        // All configuration and callbacks are in place before fatBid starts the request.
        setupBiddingAd(ad, item, params, timeout, bidSuccess, adSuccess, adError);
        ad.fatBid();

        return ad;
    }

    @Override
    public AdBase doLoad(AdStrategyItem item, Object adBidObject, Map<String, Object> params, long timeout, SAJavaConsumer<AdBase> onAdReady, SAJavaConsumer<AdBase> onAdLoaded, SAJavaConsumer<SAError> onAdError) {
        // A non-null bid object is the loader created by an earlier bid; it is reported ready at
        // once and returned without loading again.
        if (adBidObject != null) {
            BaseFeedAd ad = (BaseFeedAd) adBidObject;
            onAdReady.accept(ad);

            return ad;
        }

        BaseFeedAd ad;
        if (item.getRenderType() != 0) {
            ad = new SAKSNativeFeedLoaderWrapper();
        } else {
            ad = new SAKSFeedLoaderWrapper();
        }
        ad.setActivity((Activity) params.get("sa_ad_root_activity"));
        ad.setMuted((Boolean) params.get("sa_ad_video_muted"));
        ad.setLoadCount(YTJsonUtils.safeGetInt(item.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));
        ad.setAdSize((SAAdSize)params.get("sa_ad_size_key"));

        setupLoadingAd(ad, item, params, timeout, onAdReady, onAdLoaded, onAdError);
        ad.fatLoad();

        return ad;
    }

    @Override
    public FatAd doFatBid(AdStrategyItem item, Map<String, Object> params, long timeout, SAJavaBiConsumer<List<Object>, List<Float>> fatBidSuccess, SAJavaConsumer<SAError> fatBidError) {
        BaseFeedAd ad;
        if (item.getRenderType() != 0) {
            ad = new SAKSNativeFeedLoaderWrapper();
        } else {
            ad = new SAKSFeedLoaderWrapper();
        }
        ad.setActivity((Activity)params.get("sa_ad_root_activity"));
        ad.setMuted((Boolean)params.get("sa_ad_video_muted"));
        ad.setLoadCount(YTJsonUtils.safeGetInt(item.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));
        ad.setAdSize((SAAdSize)params.get("sa_ad_size_key"));

        // The fat variant passes no per-ad success callbacks to setupBiddingAd and instead
        // registers fatBidSuccess, which takes a list of objects and a list of prices.
        setupBiddingAd(ad, item, params, timeout, null, null, fatBidError);
        ad.setFatBidSuccessBlock(fatBidSuccess);
        ad.fatBid();

        return ad;
    }

    @Override
    public FatAd doFatLoad(AdStrategyItem item, Map<String, Object> params, long timeout, SAJavaConsumer<List<ReportingAd>> fatLoadSuccess, SAJavaConsumer<SAError> fatLoadError) {
        BaseFeedAd ad;
        if (item.getRenderType() != 0) {
            ad = new SAKSNativeFeedLoaderWrapper();
        } else {
            ad = new SAKSFeedLoaderWrapper();
        }
        ad.setActivity((Activity)params.get("sa_ad_root_activity"));
        ad.setMuted((Boolean)params.get("sa_ad_video_muted"));
        ad.setLoadCount(YTJsonUtils.safeGetInt(item.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));
        ad.setAdSize((SAAdSize)params.get("sa_ad_size_key"));

        // As with the fat bid, per-ad callbacks are null here and fatLoadSuccess receives the
        // whole list of loaded ads.
        setupLoadingAd(ad, item, params, timeout, null, null, fatLoadError);
        ad.setFatLoadSuccessBlock(fatLoadSuccess);
        ad.fatLoad();

        return ad;
    }

    @Override
    public long cacheTimeout() {
        // A fixed cache lifetime, the same for every slot and item.
        return 3480000;
    }
}
