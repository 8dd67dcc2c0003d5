/*
 * Adapts the Gro rewarded-video slot to AbstractAdAdapter. doBid always fails with
 * SLOT_TYPE_ERROR, and doLoad either returns a wrapper passed in as bidData or creates a new
 * SAGroRewardVideoAdWrapper and loads it.
 */
package com.seldenix.union.ad.ad.gro;

import android.app.Activity;

import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;

import java.util.Map;

public class SAGroRewardVideoSlotDelegate extends AbstractAdAdapter {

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

        SAGroRewardVideoAdWrapper rewardVideoAd;
        // A wrapper from bidData is reported to onSuccess immediately and returned without a new
        // request.
        if (bidData != null) {
            rewardVideoAd = (SAGroRewardVideoAdWrapper) bidData;
            onSuccess.accept(rewardVideoAd);
        } else {
            rewardVideoAd = new SAGroRewardVideoAdWrapper();
            rewardVideoAd.setMuted((Boolean) configs.get("sa_ad_video_muted"));
            // The activity must be set before load, because the wrapper's getActivity reads the
            // weak reference created here.
            rewardVideoAd.setActivity((Activity) configs.get("sa_ad_root_activity"));
            // setupLoadingAd attaches the callbacks and timeout before load starts the request.
            setupLoadingAd(rewardVideoAd, strategyItem, configs, timeout, onSuccess, onClose, onFailure);
            rewardVideoAd.load();
        }

        return rewardVideoAd;
    }

    @Override
    public long cacheTimeout() {
        // 178 minutes, or 10,680,000 ms.
        return 1000 * 60 * 178;
    }

    public SAGroRewardVideoSlotDelegate() {
        super("Gro");
    }
}
