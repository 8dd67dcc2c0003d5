/*
 * Adapter that passes "KS" to its base constructor and creates rewarded video wrappers for bidding
 * or loading. doBid builds a new wrapper, applies the mute flag from adConfig, wires it through
 * setupBiddingAd and starts bid. doLoad either reuses a cached wrapper or builds, sets up and
 * loads a new one.
 */
package com.seldenix.union.ad.ad.ks;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;

import java.util.Map;

public class SAKSRewardVideoSlotDelegate extends AbstractAdAdapter {

    public SAKSRewardVideoSlotDelegate() {
        super("KS");
    }

    @Override
    public Object doBid(AdStrategyItem bestStrategyItem, Map<String, Object> adConfig, long timeout, SAJavaBiConsumer<Float, AdBase> onBiddingSuccess, SAJavaConsumer<AdBase> onClosed, SAJavaConsumer<SAError> onError) {
        SAKSRewardVideoAdWrapper adWrapper = new SAKSRewardVideoAdWrapper();
        // The value under sa_ad_video_muted is cast to Boolean before it reaches setMuted.
        adWrapper.setMuted((Boolean) adConfig.get("sa_ad_video_muted"));
        setupBiddingAd(adWrapper, bestStrategyItem, adConfig, timeout, onBiddingSuccess, onClosed, onError);

        adWrapper.bid();
        return adWrapper;
    }

    @Override
    public AdBase doLoad(AdStrategyItem bestStrategyItem, Object cachedAd, Map<String, Object> adConfig, long timeout, SAJavaConsumer<AdBase> onSuccess, SAJavaConsumer<AdBase> onClosed, SAJavaConsumer<SAError> onError) {
        SAKSRewardVideoAdWrapper adWrapper;
        if (cachedAd != null) {
            // A cached wrapper is reported as a success at once through onSuccess, without a new
            // request or a setupLoadingAd call.
            adWrapper = (SAKSRewardVideoAdWrapper) cachedAd;
            onSuccess.accept(adWrapper);
        } else {
            adWrapper = new SAKSRewardVideoAdWrapper();
            adWrapper.setMuted((Boolean) adConfig.get("sa_ad_video_muted"));
            setupLoadingAd(adWrapper, bestStrategyItem, adConfig, timeout, onSuccess, onClosed, onError);

            adWrapper.load();
        }
        return adWrapper;
    }

    @Override
    public long cacheTimeout() {
        // 58 * 60 * 1000 is 3,480,000 ms, which is 58 minutes.
        return 58 * 60 * 1000;
    }
}
