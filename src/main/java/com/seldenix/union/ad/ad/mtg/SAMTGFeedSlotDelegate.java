/*
 * Connects the MTG network to the framework's bid and load calls for feed slots by building and
 * starting the matching loader object. Each entry point picks SAMTGNativeFeedLoaderWrapper when
 * the item's render type is nonzero and SAMTGFeedLoaderWrapper when it is zero. It fills the
 * loader from the params map (activity, mute flag, ad size) and from the slot's LoadCount. It then
 * wires the callbacks through setupBiddingAd or setupLoadingAd and starts the loader with fatBid
 * or fatLoad. The object a bid returns comes back to doLoad as bidResult, and doFatLoad may reuse
 * a loader cached by the loader classes instead of creating a new one.
 */
package com.seldenix.union.ad.ad.mtg;

import android.app.Activity;

import com.seldenix.union.ad.ad.mtg.adnative.SAMTGNativeFeedLoaderWrapper;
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
import com.seldenix.union.ad.feed.BaseFeedAd;

import java.util.List;
import java.util.Map;

public class SAMTGFeedSlotDelegate extends AbstractAdAdapter {

    public SAMTGFeedSlotDelegate() {
        // Registers under the same network name that the host delegate uses.
        super(SAMTGHostDelegate.SA_N_MTG);
    }

    /**
     * Returns the started loader itself as the bid result, so doLoad later receives this same
     * object.
     */
    @Override
    public Object doBid(AdStrategyItem item, Map<String, Object> params, long timeout, SAJavaBiConsumer<Float, AdBase> priceBlock, SAJavaConsumer<AdBase> successBlock, SAJavaConsumer<SAError> failBlock) {
        BaseFeedAd feedAd;
        if (item.getRenderType() != 0) {
            feedAd = new SAMTGNativeFeedLoaderWrapper();
        } else {
            feedAd = new SAMTGFeedLoaderWrapper();
        }

        // Params values are cast directly: a value of another type under sa_ad_root_activity,
        // sa_ad_video_muted or sa_ad_size_key makes the cast throw.
        feedAd.setActivity((Activity) params.get("sa_ad_root_activity"));

        feedAd.setMuted((Boolean)params.get("sa_ad_video_muted"));

        // The load count is read from the slot's JSON data through safeGetInt under the LoadCount
        // key.
        int count = YTJsonUtils.safeGetInt(item.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue());
        feedAd.setLoadCount(count);

        feedAd.setAdSize((SAAdSize) params.get("sa_ad_size_key"));

        setupBiddingAd(feedAd,
                item,
                params,
                timeout,
                priceBlock,
                successBlock,
                failBlock);
        // Bidding starts before this method returns, so callbacks may arrive before the caller
        // holds the result.
        feedAd.fatBid();
        return feedAd;
    }

    @Override
    public AdBase doLoad(AdStrategyItem item, Object bidResult, Map<String, Object> params, long timeout, SAJavaConsumer<AdBase> loadedBlock, SAJavaConsumer<AdBase> successBlock, SAJavaConsumer<SAError> failBlock) {
        // A non-null bidResult is the loader returned by doBid and must be a BaseFeedAd. It is
        // passed to loadedBlock and returned, and no new load is started here.
        if (bidResult != null) {
            BaseFeedAd feedAd = (BaseFeedAd) bidResult;
            loadedBlock.accept(feedAd);
            return feedAd;
        }

        BaseFeedAd feedAd;
        // Both branches configure the loader the same way and differ only in the class they
        // create.
        if (item.getRenderType() != 0) {
            feedAd = new SAMTGNativeFeedLoaderWrapper();
            feedAd.setActivity((Activity) params.get("sa_ad_root_activity"));

            feedAd.setMuted((Boolean)params.get("sa_ad_video_muted"));

            int count = YTJsonUtils.safeGetInt(item.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue());
            feedAd.setLoadCount(count);

            feedAd.setAdSize((SAAdSize) params.get("sa_ad_size_key"));
            setupLoadingAd(feedAd,
                    item,
                    params,
                    timeout,
                    loadedBlock,
                    successBlock,
                    failBlock);
        } else {
            feedAd = new SAMTGFeedLoaderWrapper();
            feedAd.setActivity((Activity) params.get("sa_ad_root_activity"));

            feedAd.setMuted((Boolean)params.get("sa_ad_video_muted"));

            int count = YTJsonUtils.safeGetInt(item.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue());
            feedAd.setLoadCount(count);

            feedAd.setAdSize((SAAdSize) params.get("sa_ad_size_key"));

            setupLoadingAd(feedAd,
                    item,
                    params,
                    timeout,
                    loadedBlock,
                    successBlock,
                    failBlock);
        }
        feedAd.fatLoad();
        return feedAd;
    }

    /**
     * Fat bid passes null price and success blocks to setupBiddingAd and instead hands the
     * caller's success block, which takes the lists of ads and prices, to setFatBidSuccessBlock.
     */
    @Override
    public FatAd doFatBid(AdStrategyItem item, Map<String, Object> params, long timeout, SAJavaBiConsumer<List<Object>, List<Float>> successBlock, SAJavaConsumer<SAError> failBlock) {
        BaseFeedAd feedAd;
        if (item.getRenderType() != 0) {
            feedAd = new SAMTGNativeFeedLoaderWrapper();
        } else {
            feedAd = new SAMTGFeedLoaderWrapper();
        }

        feedAd.setActivity((Activity) params.get("sa_ad_root_activity"));

        feedAd.setMuted((Boolean)params.get("sa_ad_video_muted"));

        int count = YTJsonUtils.safeGetInt(item.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue());
        feedAd.setLoadCount(count);

        feedAd.setAdSize((SAAdSize) params.get("sa_ad_size_key"));

        setupBiddingAd(feedAd, item, params, timeout, null, null, failBlock);
        feedAd.setFatBidSuccessBlock(successBlock);
        feedAd.fatBid();
        return feedAd;
    }

    @Override
    public FatAd doFatLoad(AdStrategyItem item, Map<String, Object> params, long timeout, final SAJavaConsumer<List<ReportingAd>> successBlock, final SAJavaConsumer<SAError> failBlock) {
        BaseFeedAd feedAd;
        if (item.getRenderType() != 0) {
            // A cached loader for this slot is reused when present. It keeps its earlier activity,
            // mute flag, load count and size, and only gets the new timeout, failure block and
            // item.
            feedAd = SAMTGNativeFeedLoaderWrapper.getLoader(item);
            if (feedAd == null) {
                feedAd = new SAMTGNativeFeedLoaderWrapper();

                feedAd.setActivity((Activity) params.get("sa_ad_root_activity"));

                feedAd.setMuted((Boolean)params.get("sa_ad_video_muted"));

                int count = YTJsonUtils.safeGetInt(item.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue());
                feedAd.setLoadCount(count);

                feedAd.setAdSize((SAAdSize) params.get("sa_ad_size_key"));
            } else {
                feedAd.setLoadTimeout(timeout);
                feedAd.setLoadFailureBlock(failBlock);
                feedAd.setItem(item);
            }
        } else {
            feedAd = SAMTGFeedLoaderWrapper.getLoader(item);
            if (feedAd == null) {
                feedAd = new SAMTGFeedLoaderWrapper();

                feedAd.setActivity((Activity) params.get("sa_ad_root_activity"));

                feedAd.setMuted((Boolean)params.get("sa_ad_video_muted"));

                int count = YTJsonUtils.safeGetInt(item.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue());
                feedAd.setLoadCount(count);

                feedAd.setAdSize((SAAdSize) params.get("sa_ad_size_key"));
            } else {
                feedAd.setLoadTimeout(timeout);
                feedAd.setLoadFailureBlock(failBlock);
                feedAd.setItem(item);
            }
        }

        // Loading setup runs for both new and reused loaders; after it, the list success block is
        // attached and loading starts.
        setupLoadingAd(feedAd, item, params, timeout, null, null, failBlock);
        feedAd.setFatLoadSuccessBlock(successBlock);
        feedAd.fatLoad();
        return feedAd;
    }

    /**
     * Cache timeout of 58 minutes in milliseconds: 58 × 60 × 1000 = 3,480,000.
     */
    @Override
    public long cacheTimeout() {
        return 58 * 60 * 1000L;
    }
}
