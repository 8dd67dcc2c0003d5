/*
 * Adapter for GDT feed slots that picks a loader for each strategy item. A nonzero render type
 * uses SAGDTNativeFeedAdLoaderWrapper, and zero uses the express SAGDTFeedAdLoaderWrapper. All
 * four entry points configure the loader the same way from the ext map and the slot data, run the
 * base bidding or loading setup, and start it with fatBid or fatLoad. The fat variants pass null
 * for the per-ad success callbacks and register a batch success block instead.
 */
package com.seldenix.union.ad.ad.gdt;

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

public class SAGDTFeedSlotDelegate extends AbstractAdAdapter {
    public SAGDTFeedSlotDelegate() {
        super(SAGDTHostDelegate.SA_N_GDT);
    }

    @Override
    public Object doBid(AdStrategyItem item, Map<String, Object> ext, long loadTimeout, SAJavaBiConsumer<Float, AdBase> sa_bidPriceSucceeded, SAJavaConsumer<AdBase> sa_loadSucceed, SAJavaConsumer<SAError> sa_loadFailed) {
        BaseFeedAd gdtFeedAd = null;

        // Render type 0 selects express ads; any other value selects native ads.
        if (item.getRenderType() != 0) {
            gdtFeedAd = new SAGDTNativeFeedAdLoaderWrapper();
        } else {
            gdtFeedAd = new SAGDTFeedAdLoaderWrapper();
        }
        gdtFeedAd.setActivity((Activity) ext.get("sa_ad_root_activity"));
        gdtFeedAd.setMuted((Boolean) ext.get("sa_ad_video_muted"));
        // The number of ads to request comes from the slot's data under the LoadCount key, read
        // with safeGetInt.
        gdtFeedAd.setLoadCount(YTJsonUtils.safeGetInt(item.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));
        gdtFeedAd.setAdSize((SAAdSize) ext.get("sa_ad_size_key"));
        // Setup runs after the loader is configured here, the reverse of the banner adapter's
        // order.
        setupBiddingAd(gdtFeedAd, item, ext, loadTimeout, sa_bidPriceSucceeded, sa_loadSucceed, sa_loadFailed);
        // Even this single-result bid starts through fatBid on the loader.
        gdtFeedAd.fatBid();

        return gdtFeedAd;
    }

    @Override
    public AdBase doLoad(AdStrategyItem item, Object ad, Map<String, Object> ext, long loadTimeout,  SAJavaConsumer<AdBase> sa_loadSucceed, SAJavaConsumer<AdBase> fetchSuccessed, SAJavaConsumer<SAError> sa_loadFailed) {
        BaseFeedAd feedAd;
        //检查缓存
        if (ad != null) {
            // A cached ad is reported as loaded without a new request. It is cast only to
            // BaseFeedAd, so either loader type is accepted.
            feedAd = (BaseFeedAd) ad;
            sa_loadSucceed.accept(feedAd);
        } else {
            // The same render-type choice and configuration as doBid, followed by the loading
            // setup and fatLoad.
            if (item.getRenderType() != 0) {
                feedAd = new SAGDTNativeFeedAdLoaderWrapper();
            } else {
                feedAd = new SAGDTFeedAdLoaderWrapper();
            }
            feedAd.setActivity((Activity) ext.get("sa_ad_root_activity"));
            feedAd.setMuted((Boolean) ext.get("sa_ad_video_muted"));
            feedAd.setLoadCount(YTJsonUtils.safeGetInt(item.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));
            feedAd.setAdSize((SAAdSize) ext.get("sa_ad_size_key"));
            setupLoadingAd(feedAd, item, ext, loadTimeout, sa_loadSucceed, fetchSuccessed, sa_loadFailed);
            feedAd.fatLoad();
        }
        return feedAd;
    }

    @Override
    public FatAd doFatBid(AdStrategyItem item, Map<String, Object> ext, long loadTimeout, SAJavaBiConsumer<List<Object>, List<Float>> sa_fatBidSucceed, SAJavaConsumer<SAError> sa_loadFailed) {
        BaseFeedAd gdtFeedAd;
        if (item.getRenderType() != 0) {
            gdtFeedAd = new SAGDTNativeFeedAdLoaderWrapper();
        } else {
            gdtFeedAd = new SAGDTFeedAdLoaderWrapper();
        }
        gdtFeedAd.setActivity((Activity) ext.get("sa_ad_root_activity"));
        gdtFeedAd.setMuted((Boolean) ext.get("sa_ad_video_muted"));
        gdtFeedAd.setLoadCount(YTJsonUtils.safeGetInt(item.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));
        gdtFeedAd.setAdSize((SAAdSize) ext.get("sa_ad_size_key"));
        // The price and per-ad success callbacks are null here; results go to the batch block
        // instead.
        setupBiddingAd(gdtFeedAd, item, ext, loadTimeout, null, null, sa_loadFailed);
        // Registered before fatBid so the block is in place when results arrive.
        gdtFeedAd.setFatBidSuccessBlock(sa_fatBidSucceed);

        gdtFeedAd.fatBid();
        return gdtFeedAd;
    }

    @Override
    public FatAd doFatLoad(AdStrategyItem item, Map<String, Object> ext, long loadTimeout,  SAJavaConsumer<List<ReportingAd>> sa_fatLoadSucceed, SAJavaConsumer<SAError> sa_loadFailed) {
        BaseFeedAd gdtFeedAd;
        if (item.getRenderType() != 0) {
            gdtFeedAd = new SAGDTNativeFeedAdLoaderWrapper();
        } else {
            gdtFeedAd = new SAGDTFeedAdLoaderWrapper();
        }
        gdtFeedAd.setActivity((Activity) ext.get("sa_ad_root_activity"));
        gdtFeedAd.setMuted((Boolean) ext.get("sa_ad_video_muted"));
        gdtFeedAd.setLoadCount(YTJsonUtils.safeGetInt(item.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));
        gdtFeedAd.setAdSize((SAAdSize) ext.get("sa_ad_size_key"));
        // Only the failure callback goes to setup; the list of loaded ads goes to the fat-load
        // block.
        setupLoadingAd(gdtFeedAd, item, ext, loadTimeout, null, null, sa_loadFailed);
        gdtFeedAd.setFatLoadSuccessBlock(sa_fatLoadSucceed);

        gdtFeedAd.fatLoad();
        return gdtFeedAd;
    }

    @Override
    public long cacheTimeout() {
        // The same 28 * 60 * 1000 = 1,680,000 as the banner adapter.
        return 28 * 60 * 1000;
    }

}
