/*
 * Adapts the Gro network's feed slot to the AbstractAdAdapter contract and supports only plain
 * loading, because both bid entry points fail at once. doLoad and doFatLoad each reject strategies
 * whose render type is not 0. They then build an SAGroFeedLoaderWrapper from the shared configs
 * map and the slot's data, hand it to setupLoadingAd, and start it with fatLoad. The fat path
 * differs only in passing null single-ad callbacks and in delivering its results through
 * setFatLoadSuccessBlock.
 */
package com.seldenix.union.ad.ad.gro;

import android.app.Activity;

import com.seldenix.union.ad.api.SAAdSize;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.FatAd;
import com.seldenix.union.ad.model.ReportingAd;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.common.YTJsonUtils;
import com.seldenix.union.ad.core.SAAdSlotDataKey;

import java.util.List;
import java.util.Map;

public class SAGroFeedSlotDelegate extends AbstractAdAdapter {

    /**
     * Bidding isn't offered for this slot: the failure callback gets SLOT_TYPE_ERROR synchronously
     * and no bid object is returned.
     */
    @Override
    public Object doBid(AdStrategyItem strategyItem,
                        Map<String, Object> configs,
                        long timeout,
                        SAJavaBiConsumer<Float, AdBase> onSuccess,
                        SAJavaConsumer<AdBase> onLoaded,
                        SAJavaConsumer<SAError> onFailure) {
        onFailure.accept(SAError.SLOT_TYPE_ERROR);
        return null;
    }

    @Override
    public AdBase doLoad(AdStrategyItem strategyItem,
                         Object bidData,
                         Map<String, Object> configs,
                         long timeout,
                         SAJavaConsumer<AdBase> onSuccess,
                         SAJavaConsumer<AdBase> onClose,
                         SAJavaConsumer<SAError> onFailure) {
        // Only render type 0 is accepted; any other value ends the call with SLOT_TYPE_ERROR
        // before a wrapper is created.
        if (strategyItem.getRenderType() != 0) {
            onFailure.accept(SAError.SLOT_TYPE_ERROR);
            return null;
        }
        SAGroFeedLoaderWrapper feedLoaderWrapper = new SAGroFeedLoaderWrapper();
        feedLoaderWrapper.setActivity((Activity) configs.get("sa_ad_root_activity"));
        feedLoaderWrapper.setMuted((Boolean) configs.get("sa_ad_video_muted"));
        // The load count is read from the slot's data under the LoadCount key through safeGetInt.
        feedLoaderWrapper.setLoadCount(YTJsonUtils.safeGetInt(strategyItem.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));
        feedLoaderWrapper.setAdSize((SAAdSize) configs.get("sa_ad_size_key"));
        // Callbacks and the timeout are attached by setupLoadingAd before fatLoad starts the
        // request, so results from the request have a place to go.
        setupLoadingAd(feedLoaderWrapper, strategyItem, configs, timeout, onSuccess, onClose, onFailure);
        // The single-ad path also starts the request through fatLoad, and the wrapper itself is
        // returned to the caller.
        feedLoaderWrapper.fatLoad();
        return feedLoaderWrapper;
    }

    /**
     * Fat bidding is refused the same way as doBid, with SLOT_TYPE_ERROR and a null result.
     */
    @Override
    public FatAd doFatBid(AdStrategyItem strategyItem, Map<String, Object> configs, long timeout, SAJavaBiConsumer<List<Object>, List<Float>> onSuccess, SAJavaConsumer<SAError> onFailure) {
        onFailure.accept(SAError.SLOT_TYPE_ERROR);
        return null;
    }

    @Override
    public FatAd doFatLoad(AdStrategyItem strategyItem,
                           Map<String, Object> configs,
                           long timeout,
                           SAJavaConsumer<List<ReportingAd>> onSuccess,
                           SAJavaConsumer<SAError> onFailure) {

        if (strategyItem.getRenderType() != 0) {
            onFailure.accept(SAError.SLOT_TYPE_ERROR);
            return null;
        }
        SAGroFeedLoaderWrapper feedLoaderWrapper = new SAGroFeedLoaderWrapper();
        feedLoaderWrapper.setActivity((Activity) configs.get("sa_ad_root_activity"));
        feedLoaderWrapper.setMuted((Boolean) configs.get("sa_ad_video_muted"));
        feedLoaderWrapper.setLoadCount(YTJsonUtils.safeGetInt(strategyItem.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));
        feedLoaderWrapper.setAdSize((SAAdSize) configs.get("sa_ad_size_key"));
        // The fat load reports its results as a List of ReportingAd through this block.
        setupLoadingAd(feedLoaderWrapper, strategyItem, configs, timeout, null, null, onFailure);
        feedLoaderWrapper.setFatLoadSuccessBlock(onSuccess);
        feedLoaderWrapper.fatLoad();
        return feedLoaderWrapper;
    }

    /**
     * 1000 * 60 * 178 = 10,680,000 ms, which is 178 minutes; the other Gro slot delegates here
     * return the same value.
     */
    @Override
    public long cacheTimeout() {
        return 1000 * 60 * 178;
    }

    /**
     * Registers this adapter under the name "Gro", the same string SAGroHostDelegate uses as its
     * tag.
     */
    public SAGroFeedSlotDelegate () {
        super("Gro");
    }
}
