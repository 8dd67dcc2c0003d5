/*
 * Creates feed ad loaders for the YOUTUI host. doBid and a fresh doLoad both pick the loader class
 * from the strategy item's render type and copy the activity, mute flag, load count and ad size
 * into it. They then run the shared bidding or loading setup and call fatBid or fatLoad. doLoad
 * returns a preloaded loader from an earlier bid and reports it as loaded, with no new request.
 */
package com.seldenix.union.ad.ad.youtui;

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

import java.util.Map;

public class SAYoutuiFeedSlotDelegate extends AbstractAdAdapter {

    public SAYoutuiFeedSlotDelegate() {
        super(SAYoutuiHostDelegate.SA_N_YOUTUI);
    }

    @Override
    public Object doBid(AdStrategyItem strategyItem, Map<String, Object> attributes, long timeoutInMilli, SAJavaBiConsumer<Float, AdBase> priceConsumer, SAJavaConsumer<AdBase> videoAdSuccessConsumer, SAJavaConsumer<SAError> videoAdErrorConsumer) {
        // Render type 0 selects the express loader, SAYoutuiFeedAdLoaderWrapper; any other value
        // selects SAYoutuiNativeFeedAdLoaderWrapper.
        BaseFeedAd feedAd = strategyItem.getRenderType() != 0 ? new SAYoutuiNativeFeedAdLoaderWrapper() : new SAYoutuiFeedAdLoaderWrapper();
        feedAd.setActivity((Activity) attributes.get("sa_ad_root_activity"));
        feedAd.setMuted((Boolean) attributes.get("sa_ad_video_muted"));
        // The number of ads to request is read from the slot's data under the LoadCount key and
        // becomes the SDK ad count.
        feedAd.setLoadCount(YTJsonUtils.safeGetInt(strategyItem.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));
        feedAd.setAdSize((SAAdSize) attributes.get("sa_ad_size_key"));
        // Here the loader is configured before setupBiddingAd, the reverse of the banner
        // delegate's order.
        setupBiddingAd(feedAd, strategyItem, attributes, timeoutInMilli, priceConsumer, videoAdSuccessConsumer, videoAdErrorConsumer);
        feedAd.fatBid();
        return feedAd;
    }

    @Override
    public long cacheTimeout() {
        // 3,480,000 ms, the same 58 minutes as the banner.
        return 58 * 60 * 1000;
    }

    @Override
    public AdBase doLoad(AdStrategyItem strategyItem, Object preloadedAd, Map<String, Object> attributes, long timeoutInMilli, SAJavaConsumer<AdBase> videoAdSuccessConsumer, SAJavaConsumer<AdBase> videoWillPlayConsumer, SAJavaConsumer<SAError> videoAdErrorConsumer) {
        if (preloadedAd != null)
        {
            // Must be a BaseFeedAd returned by doBid; success is signalled straight away and the
            // ads it already holds are reused.
            BaseFeedAd feedAd = (BaseFeedAd)  preloadedAd;
            videoAdSuccessConsumer.accept(feedAd);
            return feedAd;
        }
        else
        {
            BaseFeedAd feedAd = strategyItem.getRenderType() != 0 ? new SAYoutuiNativeFeedAdLoaderWrapper() : new SAYoutuiFeedAdLoaderWrapper();
            feedAd.setActivity((Activity) attributes.get("sa_ad_root_activity"));
            feedAd.setMuted((Boolean) attributes.get("sa_ad_video_muted"));
            feedAd.setLoadCount(YTJsonUtils.safeGetInt(strategyItem.getSlot().getData(), SAAdSlotDataKey.LoadCount.getValue()));
            feedAd.setAdSize((SAAdSize) attributes.get("sa_ad_size_key"));
            setupLoadingAd(feedAd, strategyItem, attributes, timeoutInMilli, videoAdSuccessConsumer, videoWillPlayConsumer, videoAdErrorConsumer);
            feedAd.fatLoad();
            return feedAd;
        }
    }
}
