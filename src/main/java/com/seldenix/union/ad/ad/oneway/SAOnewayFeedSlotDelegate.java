/*
 * Adapts the Oneway native feed loader to the framework's bid, load, fat-bid and fat-load entry
 * points. Each path first refuses a slot whose render type is 0. It then builds a fresh
 * SaOnewayNativeFeedAdLoaderWrapper, fills it from the caller's extra map and the slot's load
 * count, lets the base class wire callbacks and timeout, and starts the request. The single-ad
 * paths pass the caller's success and timeout blocks to the base setup. The fat paths pass null
 * for both and give their list-based success block straight to the wrapper.
 */
package com.seldenix.union.ad.ad.oneway;

import android.app.Activity;

import com.seldenix.union.ad.ad.oneway.adnative.SaOnewayNativeFeedAdLoaderWrapper;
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

public class SAOnewayFeedSlotDelegate extends AbstractAdAdapter {

    public SAOnewayFeedSlotDelegate() {
        // Registers under the host delegate's SA_N_ONEWAY name, which every slot delegate in this
        // package shares.
        super(SAOnewayHostDelegate.SA_N_ONEWAY);
    }

    @Override
    public Object doBid(
        AdStrategyItem strategyItem,
        Map<String, Object> bidExtra,
        long timeout,
        SAJavaBiConsumer<Float, AdBase> bidSuccessBlock,
        SAJavaConsumer<AdBase> onTimeoutBlock,
        SAJavaConsumer<SAError> bidFailureBlock
    ) {
        // Render type 0 is refused before any loader is built, so the failure block fires
        // synchronously and null is returned.
        if (strategyItem.getRenderType() == 0) {
            bidFailureBlock.accept(SAError.SLOT_TYPE_ERROR);
            return null;
        }

        SaOnewayNativeFeedAdLoaderWrapper wrapper = new SaOnewayNativeFeedAdLoaderWrapper();
        // A key missing from bidExtra yields null, which is passed on as null; a value of the
        // wrong type makes the cast throw ClassCastException.
        wrapper.setActivity((Activity) (bidExtra.get("sa_ad_root_activity")));
        wrapper.setMuted((Boolean) (bidExtra.get("sa_ad_video_muted")));
        // The load count comes from the slot's own data under the LoadCount key, not from the
        // extra map.
        wrapper.setLoadCount(YTJsonUtils.safeGetInt(strategyItem.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));
        wrapper.setAdSize((SAAdSize) (bidExtra.get("sa_ad_size_key")));
        // The base class wiring is done before fatBid, so the request starts with its handlers and
        // timeout already in place.
        setupBiddingAd(wrapper, strategyItem, bidExtra, timeout, bidSuccessBlock, onTimeoutBlock, bidFailureBlock);
        wrapper.fatBid();
        return wrapper;
    }

    @Override
    public AdBase doLoad(
        AdStrategyItem strategyItem,
        Object ad,
        Map<String, Object> adExtra,
        long timeout,
        SAJavaConsumer<AdBase> loadSuccessBlock,
        SAJavaConsumer<AdBase> onTimeoutBlock,
        SAJavaConsumer<SAError> loadFailureBlock
    ) {
        // A non-null ad is reused: it is reported as loaded at once, with no new request and no
        // render type check, and it must be a BaseFeedAd or the cast throws.
        if (ad != null) {
            BaseFeedAd ad2 = (BaseFeedAd) ad;
            loadSuccessBlock.accept(ad2);
            return ad2;
        }

        if (strategyItem.getRenderType() == 0) {
            loadFailureBlock.accept(SAError.SLOT_TYPE_ERROR);
            return null;
        }
        SaOnewayNativeFeedAdLoaderWrapper wrapper = new SaOnewayNativeFeedAdLoaderWrapper();
        wrapper.setActivity((Activity) (adExtra.get("sa_ad_root_activity")));

        wrapper.setMuted((Boolean) (adExtra.get("sa_ad_video_muted")));
        wrapper.setLoadCount(YTJsonUtils.safeGetInt(strategyItem.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));
        wrapper.setAdSize((SAAdSize) (adExtra.get("sa_ad_size_key")));
        setupLoadingAd(wrapper, strategyItem, adExtra, timeout, loadSuccessBlock, onTimeoutBlock, loadFailureBlock);
        wrapper.fatLoad();
        return wrapper;
    }

    @Override
    public long cacheTimeout() {
        // 60000 * 28 = 1,680,000, which is 28 minutes when read as milliseconds.
        return 60000 * 28;
    }

    @Override
    public FatAd doFatBid(
        AdStrategyItem strategyItem,
        Map<String, Object> bidExtra,
        long timeout,
        SAJavaBiConsumer<List<Object>, List<Float>> fatLoadSuccessBlock,
        SAJavaConsumer<SAError> fatLoadFailureBlock
    ) {
        if (strategyItem.getRenderType() == 0) {
            fatLoadFailureBlock.accept(SAError.SLOT_TYPE_ERROR);
            return null;
        }
        SaOnewayNativeFeedAdLoaderWrapper wrapper = new SaOnewayNativeFeedAdLoaderWrapper();
        wrapper.setActivity((Activity) (bidExtra.get("sa_ad_root_activity")));
        wrapper.setMuted((Boolean) (bidExtra.get("sa_ad_video_muted")));
        wrapper.setLoadCount(YTJsonUtils.safeGetInt(strategyItem.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));
        wrapper.setAdSize((SAAdSize) (bidExtra.get("sa_ad_size_key")));
        // Success and timeout blocks are null here because in fat mode success arrives as a list
        // of ads and a list of floats, through the block set on the next line.
        setupBiddingAd(wrapper, strategyItem, bidExtra, timeout, null, null, fatLoadFailureBlock);
        wrapper.setFatBidSuccessBlock(fatLoadSuccessBlock);
        wrapper.fatBid();
        return wrapper;
    }

    @Override
    public FatAd doFatLoad(
        AdStrategyItem strategyItem,
        Map<String, Object> loadExtra,
        long adPlayTimeout,
        SAJavaConsumer<List<ReportingAd>> fatLoadSuccessBlock,
        SAJavaConsumer<SAError> fatLoadFailureBlock
    ) {
        if (strategyItem.getRenderType() == 0) {
            fatLoadFailureBlock.accept(SAError.SLOT_TYPE_ERROR);
            return null;
        }

        SaOnewayNativeFeedAdLoaderWrapper wrapper = new SaOnewayNativeFeedAdLoaderWrapper();
        wrapper.setActivity((Activity) (loadExtra.get("sa_ad_root_activity")));
        wrapper.setMuted((Boolean) (loadExtra.get("sa_ad_video_muted")));
        wrapper.setLoadCount(YTJsonUtils.safeGetInt(strategyItem.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));
        wrapper.setAdSize((SAAdSize) (loadExtra.get("sa_ad_size_key")));
        // Same pattern as fat bidding: only the failure block goes through the base setup, and
        // success arrives as a list of ReportingAd through the wrapper's fat-load block.
        setupLoadingAd(wrapper, strategyItem, loadExtra, adPlayTimeout, null, null, fatLoadFailureBlock);
        wrapper.setFatLoadSuccessBlock(fatLoadSuccessBlock);
        wrapper.fatLoad();
        return wrapper;
    }
}
