/*
 * Plugs the Sigmob rewarded video into the adapter framework under the name SIGMOB. doLoad reuses
 * an ad object passed in, cast to SASigmobRewardVideoAdWrapper, or creates and loads a new one.
 * doBid always creates a new wrapper and starts its bid. Each new wrapper takes its muted flag
 * from the sa_ad_video_muted option before setup.
 */
package com.seldenix.union.ad.ad.sigmob;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;

import java.util.Map;

public class SASigmobRewardVideoSlotDelegate extends AbstractAdAdapter {

    public SASigmobRewardVideoSlotDelegate() {
        super("SIGMOB");
    }

    @Override
    public AdBase doLoad(AdStrategyItem item, Object ad, Map<String, Object> options, long timeout, SAJavaConsumer<AdBase> saveConsumer, SAJavaConsumer<AdBase> successConsumer, SAJavaConsumer<SAError> errorConsumer) {
        SASigmobRewardVideoAdWrapper adBase;
        if (ad != null) {
            adBase = (SASigmobRewardVideoAdWrapper) ad;
            // A supplied ad goes straight to saveConsumer, and no new load is started.
            saveConsumer.accept(adBase);
        } else {
            adBase = new SASigmobRewardVideoAdWrapper();
            // The muted flag is applied before setupLoadingAd and load, so it is in place when
            // loading begins.
            adBase.setMuted((Boolean) options.get("sa_ad_video_muted"));
            setupLoadingAd(adBase, item, options, timeout, saveConsumer, successConsumer, errorConsumer);
            adBase.load();
        }
        return adBase;
    }

    @Override
    public Object doBid(AdStrategyItem item,
                           Map<String, Object> options, long timeout,
                           SAJavaBiConsumer<Float, AdBase> biddingConsumer,
                           SAJavaConsumer<AdBase> successConsumer,
                           SAJavaConsumer<SAError> errorConsumer) {
        SASigmobRewardVideoAdWrapper adBase = new SASigmobRewardVideoAdWrapper();
        adBase.setMuted((Boolean) options.get("sa_ad_video_muted"));
        setupBiddingAd(adBase, item, options, timeout, biddingConsumer, successConsumer, errorConsumer);
        // Bidding starts only after setupBiddingAd has attached the bidding, success and error
        // consumers.
        adBase.bid();
        return adBase;
    }

    @Override
    public long cacheTimeout() {
        // The value is 3,480,000, which is 58 minutes counted in milliseconds.
        return 58 * 60 * 1000;
    }
}
