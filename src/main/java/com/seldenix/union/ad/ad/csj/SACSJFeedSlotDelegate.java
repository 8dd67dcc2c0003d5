/*
 * Creates feed loaders for the "CSJ" adapter, either through doLoad with per-ad callbacks or
 * through doFatLoad with one callback for the whole batch. Both paths accept only render type 0.
 * Other render types and both bid methods fail with SLOT_TYPE_ERROR. Each path builds an
 * SACSJFeedLoaderWrapper from the same data-map entries and the slot's LoadCount, registers it
 * with setupLoadingAd and calls fatLoad().
 */
package com.seldenix.union.ad.ad.csj;

import android.app.Activity;

import com.seldenix.union.ad.api.SAAdSize;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.common.YTJsonUtils;
import com.seldenix.union.ad.core.SAAdSlotDataKey;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.FatAd;
import com.seldenix.union.ad.model.ReportingAd;

import java.util.List;
import java.util.Map;

public class SACSJFeedSlotDelegate extends AbstractAdAdapter {

    public SACSJFeedSlotDelegate() {
        super("CSJ");
    }

    @Override
    public long cacheTimeout() {
        // This is 178 minutes: 1000 * 60 * 178 = 10,680,000 ms.
        return 1000 * 60 * 178;
    }

    @Override
    public Object doBid(AdStrategyItem item, Map<String, Object> data, long timeout, SAJavaBiConsumer<Float, AdBase> bidSuccessBlock, SAJavaConsumer<AdBase> timeoutBlock, SAJavaConsumer<SAError> failureBlock) {
        failureBlock.accept(SAError.SLOT_TYPE_ERROR);
        return null;
    }

    @Override
    public AdBase doLoad(AdStrategyItem item, Object bidAd, Map<String, Object> data, long timeout, SAJavaConsumer<AdBase> loadSuccessBlock, SAJavaConsumer<AdBase> timeoutBlock, SAJavaConsumer<SAError> failureBlock) {
        // Only render type 0 is handled. Any other value fails at once with SLOT_TYPE_ERROR and
        // returns null.
        if (item.getRenderType() != 0) {
            failureBlock.accept(SAError.SLOT_TYPE_ERROR);
            return null;
        }
        SACSJFeedLoaderWrapper ad = new SACSJFeedLoaderWrapper();
        ad.setActivity((Activity) data.get("sa_ad_root_activity"));
        // Activity, mute flag and size come from the caller's data map, while the load count comes
        // from the slot's own data.
        ad.setMuted((Boolean) data.get("sa_ad_video_muted"));
        ad.setLoadCount(YTJsonUtils.safeGetInt(item.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));
        ad.setAdSize((SAAdSize) data.get("sa_ad_size_key"));
        // Unlike the banner delegate, bidAd is not used here, so a new loader is created and
        // loaded on each call.
        setupLoadingAd(ad, item, data, timeout, loadSuccessBlock, timeoutBlock, failureBlock);
        ad.fatLoad();
        return ad;
    }

    /**
     * Batch bidding is refused the same way as single bidding.
     */
    @Override
    public FatAd doFatBid(AdStrategyItem item, Map<String, Object> data, long timeout, SAJavaBiConsumer<List<Object>, List<Float>> bidSuccessBlock, SAJavaConsumer<SAError> failureBlock) {
        failureBlock.accept(SAError.SLOT_TYPE_ERROR);
        return null;
    }

    @Override
    public FatAd doFatLoad(AdStrategyItem item,  Map<String, Object> data, long timeout, SAJavaConsumer<List<ReportingAd>> successBlock, SAJavaConsumer<SAError> failureBlock) {
        if (item.getRenderType() != 0) {
            failureBlock.accept(SAError.SLOT_TYPE_ERROR);
            return null;
        }
        SACSJFeedLoaderWrapper wrapped = new SACSJFeedLoaderWrapper();
        wrapped.setActivity((Activity) data.get("sa_ad_root_activity"));
        wrapped.setMuted((Boolean) data.get("sa_ad_video_muted"));
        wrapped.setLoadCount(YTJsonUtils.safeGetInt(item.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));
        wrapped.setAdSize((SAAdSize) data.get("sa_ad_size_key"));
        // The multi-ad path reports results through successBlock.
        setupLoadingAd(wrapped, item, data, timeout, null, null, failureBlock);
        // This is set after setupLoadingAd and before fatLoad(), so the batch callback is in place
        // before the request starts.
        wrapped.setFatLoadSuccessBlock(successBlock);
        wrapped.fatLoad();
        return wrapped;
    }
}
