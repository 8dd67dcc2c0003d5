/*
 * Adapter for rewarded video slots under the "CSJ" name. It refuses bidding with
 * INVALID_SLOT_ID_ERROR and returns null, so ads come only from doLoad. doLoad passes an earlier
 * bid object straight to success, or creates an SACSJRewardVideoAdWrapper, applies the muted flag
 * from params, wires it through setupLoadingAd and calls load(). Either way it returns the same ad
 * object.
 */
package com.seldenix.union.ad.ad.csj;

import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;

import java.util.Map;

public class SACSJRewardVideoSlotDelegate extends AbstractAdAdapter {

    public SACSJRewardVideoSlotDelegate() {
        super("CSJ");
    }

    @Override
    public Object doBid(AdStrategyItem strategyItem, Map<String, Object> params, long remainTime, SAJavaBiConsumer<Float, AdBase> success, SAJavaConsumer<AdBase> onLoad, SAJavaConsumer<SAError> fail) {

        fail.accept(SAError.INVALID_SLOT_ID_ERROR);
        return null;
    }

    @Override
    public AdBase doLoad(AdStrategyItem strategyItem, Object bidAdObject, Map<String, Object> params, long remainTime, SAJavaConsumer<AdBase> success, SAJavaConsumer<AdBase> onLoad, SAJavaConsumer<SAError> fail) {

        AdBase rewardVideo = null;
        if (bidAdObject != null) {
            rewardVideo = (SACSJRewardVideoAdWrapper) bidAdObject;
            success.accept(rewardVideo);
        } else {
            // Unlike the interstitial path, no activity is read from params here, because the
            // rewarded wrapper receives its activity later in doShow.
            rewardVideo = new SACSJRewardVideoAdWrapper();
            ((SACSJRewardVideoAdWrapper) rewardVideo).setMuted((Boolean) params.get("sa_ad_video_muted"));
            setupLoadingAd(rewardVideo, strategyItem, params, remainTime, success, onLoad, fail);
            ((SACSJRewardVideoAdWrapper) rewardVideo).load();
        }

        return rewardVideo;
    }

    @Override
    public long cacheTimeout() {
        return 10680000L;
    }
}
