/*
 * Creates Beizi feed loaders; bidding is not supported, so doBid and doFatBid report
 * NO_AVAILABLE_AD and return null. doLoad and doFatLoad reject any render type but 0 with
 * SLOT_TYPE_ERROR. Otherwise they build an SABeiziFeedAdLoaderWrapper from the params and slot
 * data and start fatLoad. doLoad hands the base class its success and privilege blocks, while
 * doFatLoad receives the loaded list through a separate block.
 */
package com.seldenix.union.ad.ad.beizi;

import android.app.Activity;

import com.seldenix.union.ad.api.SAAdSize;
import com.seldenix.union.ad.model.FatAd;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.ReportingAd;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.common.YTJsonUtils;
import com.seldenix.union.ad.core.SAAdSlotDataKey;

import java.util.List;
import java.util.Map;

public class SABeiziFeedSlotDelegate extends AbstractAdAdapter {

    public SABeiziFeedSlotDelegate() {
        super(SABeiziHostDelegate.SA_N_BEIZI);
    }

    @Override
    public Object doBid(AdStrategyItem item, Map<String, Object> params, long bidTimeoutMills, SAJavaBiConsumer<Float, AdBase> successBlock, SAJavaConsumer<AdBase> privilegeBlock, SAJavaConsumer<SAError> failureBlock) {
        // The failure is reported synchronously and no wrapper is created.
        failureBlock.accept(SAError.NO_AVAILABLE_AD);
        return null;
    }

    @Override
    public AdBase doLoad(AdStrategyItem item, Object cache, Map<String, Object> params, long loadTimeoutMills, SAJavaConsumer<AdBase> successBlock, SAJavaConsumer<AdBase> privilegeBlock, SAJavaConsumer<SAError> failureBlock) {
        // only render type 0 is supported
        if (item.getRenderType() != 0) {
            failureBlock.accept(SAError.SLOT_TYPE_ERROR);
            return null;
        }

        SABeiziFeedAdLoaderWrapper wrapper = new SABeiziFeedAdLoaderWrapper();
        // Activity, mute flag and ad size come from params by key; a value of the wrong type makes
        // its cast throw ClassCastException.
        wrapper.setActivity((Activity)params.get("sa_ad_root_activity"));
        wrapper.setMuted((Boolean)params.get("sa_ad_video_muted"));
        wrapper.setAdSize((SAAdSize)params.get("sa_ad_size_key"));
        // The load count is read from the slot's data under the LoadCount key.
        wrapper.setLoadCount(YTJsonUtils.safeGetInt(item.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));

        // Loading is wired through setupLoadingAd; doFatLoad adds its own success block.
        setupLoadingAd(wrapper, item, params, loadTimeoutMills, successBlock, privilegeBlock, failureBlock);
        wrapper.fatLoad();
        return wrapper;
    }

    @Override
    public FatAd doFatBid(AdStrategyItem item, Map<String, Object> params, long bidTimeoutMills, SAJavaBiConsumer<List<Object>, List<Float>> successBlock, SAJavaConsumer<SAError> failureBlock) {
        failureBlock.accept(SAError.NO_AVAILABLE_AD);
        return null;
    }

    @Override
    public FatAd doFatLoad(AdStrategyItem item, Map<String, Object> params, long loadTimeoutMills, SAJavaConsumer<List<ReportingAd>> successBlock, SAJavaConsumer<SAError> failureBlock) {
        // only render type 0 is supported
        if (item.getRenderType() != 0) {
            failureBlock.accept(SAError.SLOT_TYPE_ERROR);
            return null;
        }

        SABeiziFeedAdLoaderWrapper wrapper = new SABeiziFeedAdLoaderWrapper();
        wrapper.setActivity((Activity)params.get("sa_ad_root_activity"));
        wrapper.setMuted((Boolean)params.get("sa_ad_video_muted"));
        wrapper.setAdSize((SAAdSize)params.get("sa_ad_size_key"));
        wrapper.setLoadCount(YTJsonUtils.safeGetInt(item.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));
        // Success and privilege blocks are null here; the loaded ReportingAd list goes instead to
        // the block set on the next line, which must be in place before fatLoad starts.
        setupLoadingAd(wrapper, item, params, loadTimeoutMills, null, null, failureBlock);
        wrapper.setFatLoadSuccessBlock(successBlock);
        wrapper.fatLoad();
        return wrapper;
    }

    @Override
    public long cacheTimeout() {
        // The same cache timeout as the Baidu delegates.
        return 1680000L;
    }
}
