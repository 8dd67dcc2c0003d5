/*
 * Creates and starts reward video wrappers for this network on the bid and load paths, and reuses
 * a cached wrapper when doLoad receives one. Each new wrapper gets the shared setup, then the mute
 * flag and root activity from params, and then starts its request.
 */
package com.seldenix.union.ad.ad.youtui;

import android.app.Activity;

import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;

import java.util.Map;

public class SAYoutuiRewardVideoSlotDelegate extends AbstractAdAdapter {

    public SAYoutuiRewardVideoSlotDelegate() {
        super("YOUTUI");
    }

    @Override
    public Object doBid(AdStrategyItem strategy, Map<String, Object> params, long strategyTimeout, SAJavaBiConsumer<Float, AdBase> strategyWinConsumer, SAJavaConsumer<AdBase> strategySuccessConsumer, SAJavaConsumer<SAError> strategyFailureConsumer) {
        SAYoutuiRewardVideoAdWrapper ad = new SAYoutuiRewardVideoAdWrapper();
        setupBiddingAd(ad, strategy, params, strategyTimeout, strategyWinConsumer, strategySuccessConsumer, strategyFailureConsumer);
        // The mute flag from "sa_ad_video_muted" is set before bid(), so doLoadAd can copy it into
        // the SDK request params.
        ad.setMuted((Boolean) params.get("sa_ad_video_muted"));
        // The wrapper keeps this activity only as a weak reference.
        ad.setActivity((Activity) params.get("sa_ad_root_activity"));
        ad.bid();
        return ad;
    }

    @Override
    public AdBase doLoad(AdStrategyItem strategy, Object cache, Map<String, Object> params, long strategyTimeout, SAJavaConsumer<AdBase> onLoadingConsumer, SAJavaConsumer<AdBase> strategySuccessConsumer, SAJavaConsumer<SAError> strategyFailureConsumer) {
        SAYoutuiRewardVideoAdWrapper ad;
        // A cached wrapper must be this same type, or the cast fails. It is announced through
        // onLoadingConsumer with no new setup or load.
        if (cache != null) {
            ad = (SAYoutuiRewardVideoAdWrapper) cache;
            onLoadingConsumer.accept(ad);
        } else {
            ad = new SAYoutuiRewardVideoAdWrapper();
            setupLoadingAd(ad, strategy, params, strategyTimeout, onLoadingConsumer, strategySuccessConsumer, strategyFailureConsumer);
            ad.setMuted((Boolean) params.get("sa_ad_video_muted"));
            ad.setActivity((Activity) params.get("sa_ad_root_activity"));
            ad.load();
        }
        return ad;
    }

    @Override
    public long cacheTimeout() {
        // The value is 3,480,000, which as milliseconds is 58 minutes, the same as the
        // interstitial delegate.
        return 3480000L;
    }
}
