/*
 * Adapts the GDT rewarded video ad to AbstractAdAdapter, creating a SAGDTRewardVideoAdWrapper for
 * bidding or loading, with a cache time of 28 minutes. Only the muted flag is read from the
 * attribute map, since the wrapper loads with the application context instead of an activity.
 */
package com.seldenix.union.ad.ad.gdt;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;

import java.util.Map;

public class SAGDTRewardVideoSlotDelegate extends AbstractAdAdapter {

    public SAGDTRewardVideoSlotDelegate(){
        super("GDT");
    }

    @Override
    public Object doBid(AdStrategyItem item, Map<String, Object> privateAttributes, long timeout, SAJavaBiConsumer<Float, AdBase> onBidding, SAJavaConsumer<AdBase> onSuccess, SAJavaConsumer<SAError> onError){
        SAGDTRewardVideoAdWrapper ac = new SAGDTRewardVideoAdWrapper();
        ac.setMuted((Boolean) privateAttributes.get("sa_ad_video_muted"));
        setupBiddingAd(ac, item, privateAttributes, timeout, onBidding, onSuccess, onError);
        ac.bid();
        return ac;
    }

    @Override
    public AdBase doLoad(AdStrategyItem adStrategyItem, Object cahedAd, Map<String, Object> privateAttributes, long timeout, SAJavaConsumer<AdBase> onBidding, SAJavaConsumer<AdBase> onSuccess, SAJavaConsumer<SAError> onError) {
        SAGDTRewardVideoAdWrapper ac;
        // A cached ad is reused without any setup or new request and is passed directly to
        // onBidding.
        if (cahedAd != null)  {
            ac = (SAGDTRewardVideoAdWrapper) cahedAd;
            onBidding.accept(ac);
        } else {
            ac = new SAGDTRewardVideoAdWrapper();
            ac.setMuted((Boolean) privateAttributes.get("sa_ad_video_muted"));
            setupLoadingAd(ac, adStrategyItem, privateAttributes, timeout, onBidding, onSuccess, onError);
            ac.load();
        }
        return ac;
    }

    @Override
    public long cacheTimeout() {
        // 28 * 60 * 1000 = 1,680,000 ms.
        return 28 * 60 * 1000;
    }
}
