/*
 * Starts Sigmob native feed ads for the SIGMOB network through SASigmobNativeAdLoader in four
 * forms: single-ad bid and load, and fat bid and load that report whole lists. Each form first
 * rejects a slot whose render type is 0 with SLOT_TYPE_ERROR and returns null. It then builds a
 * loader from the root activity and mute flag in slotData and the load count in the slot's own
 * data. The single-ad forms pass per-ad callbacks to the setup helpers, while the fat forms pass
 * null there and install list-level success blocks on the loader. All four then run the loader's
 * fatBid or fatLoad.
 */
package com.seldenix.union.ad.ad.sigmob.adnative;

import android.app.Activity;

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

public class SASigmobFeedSlotDelegate extends AbstractAdAdapter {
    public SASigmobFeedSlotDelegate() {
        super("SIGMOB");
    }

    @Override
    public Object doBid(AdStrategyItem item, Map<String, Object> slotData, long bidTimeout,
                        SAJavaBiConsumer<Float, AdBase> onBidding,
                        SAJavaConsumer<AdBase> onBidSuccess,
                        SAJavaConsumer<SAError> onBidError) {
        // A render type of 0 is refused before any loader exists, so onBidError is the only
        // callback reached and the caller gets null.
        if (item.getRenderType() == 0) {
            onBidError.accept(SAError.SLOT_TYPE_ERROR);
            return null;
        }
        SASigmobNativeAdLoader nativeAdLoader = new SASigmobNativeAdLoader();
        // The activity and mute flag are read by fixed slotData keys and cast directly, so a value
        // of another type throws ClassCastException.
        nativeAdLoader.setActivity((Activity) slotData.get("sa_ad_root_activity"));
        nativeAdLoader.setMuted((Boolean) slotData.get("sa_ad_video_muted"));
        // The load count comes from the strategy slot's own data under the LoadCount key, read
        // through safeGetInt.
        nativeAdLoader.setLoadCount(
                YTJsonUtils.safeGetInt(item.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));
        setupBiddingAd(nativeAdLoader, item, slotData, bidTimeout, onBidding, onBidSuccess, onBidError);
        // Even this single-ad bid goes through the loader's list-based fatBid.
        nativeAdLoader.fatBid();
        return nativeAdLoader;
    }

    @Override
    public AdBase doLoad(AdStrategyItem item, Object underlyingAd, Map<String, Object> slotData,
                         long loadTimeout, SAJavaConsumer<AdBase> onLoadSuccess,
                         SAJavaConsumer<AdBase> onDisplay,
                         SAJavaConsumer<SAError> onLoadError) {
        // A loader returned earlier by doBid comes back as underlyingAd and is reported as loaded
        // without a new request. This check runs before the render-type check, so such an ad is
        // not checked again.
        if (underlyingAd != null) {
            BaseFeedAd baseFeedAd = (BaseFeedAd) underlyingAd;
            onLoadSuccess.accept(baseFeedAd);
            return baseFeedAd;
        }
        if (item.getRenderType() == 0) {
            onLoadError.accept(SAError.SLOT_TYPE_ERROR);
            return null;
        }
        SASigmobNativeAdLoader nativeAdLoader = new SASigmobNativeAdLoader();
        nativeAdLoader.setActivity((Activity) slotData.get("sa_ad_root_activity"));
        nativeAdLoader.setMuted((Boolean) slotData.get("sa_ad_video_muted"));
        nativeAdLoader.setLoadCount(
                YTJsonUtils.safeGetInt(item.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));
        setupLoadingAd(nativeAdLoader, item, slotData, loadTimeout, onLoadSuccess, onDisplay, onLoadError);
        nativeAdLoader.fatLoad();
        return nativeAdLoader;
    }

    @Override
    public FatAd doFatBid(AdStrategyItem item, Map<String, Object> slotData, long bidTimeout,
                          SAJavaBiConsumer<List<Object>, List<Float>> onBidSuccess,
                          SAJavaConsumer<SAError> onBidError) {
        if (item.getRenderType() == 0) {
            onBidError.accept(SAError.SLOT_TYPE_ERROR);
            return null;
        }
        SASigmobNativeAdLoader nativeAdLoader = new SASigmobNativeAdLoader();
        nativeAdLoader.setActivity((Activity) slotData.get("sa_ad_root_activity"));
        nativeAdLoader.setMuted((Boolean) slotData.get("sa_ad_video_muted"));
        nativeAdLoader.setLoadCount(
                YTJsonUtils.safeGetInt(item.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));
        // onBidding and onBidSuccess are null here. Success is reported only through the fat
        // block, with the list of ads and their prices.
        setupBiddingAd(nativeAdLoader, item, slotData, bidTimeout, null, null, onBidError);
        nativeAdLoader.setFatBidSuccessBlock(onBidSuccess);
        nativeAdLoader.fatBid();
        return nativeAdLoader;
    }

    @Override
    public FatAd doFatLoad(AdStrategyItem item, Map<String, Object> slotData, long loadTimeout,
                           SAJavaConsumer<List<ReportingAd>> onLoadSuccess,
                           SAJavaConsumer<SAError> onLoadError) {
        if (item.getRenderType() == 0) {
            onLoadError.accept(SAError.SLOT_TYPE_ERROR);
            return null;
        }
        SASigmobNativeAdLoader nativeAdLoader = new SASigmobNativeAdLoader();
        nativeAdLoader.setActivity((Activity) slotData.get("sa_ad_root_activity"));
        nativeAdLoader.setMuted((Boolean) slotData.get("sa_ad_video_muted"));
        nativeAdLoader.setLoadCount(
                YTJsonUtils.safeGetInt(item.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));
        // The per-ad success and display callbacks are null, so the loaded list reaches
        // onLoadSuccess only through the fat load block.
        setupLoadingAd(nativeAdLoader, item, slotData, loadTimeout, null, null, onLoadError);
        nativeAdLoader.setFatLoadSuccessBlock(onLoadSuccess);
        nativeAdLoader.fatLoad();
        return nativeAdLoader;
    }

    @Override
    public long cacheTimeout() {
        // Fixed cache timeout for feed ads, smaller than the splash delegate's.
        return 1680000L;
    }
}
