/*
 * Creates Baidu reward video wrappers for the "BAIDU" adapter. doBid builds a wrapper, wires the
 * bidding callbacks, starts the bid and returns the wrapper. doLoad either reuses a cached object
 * as a finished ad or builds and loads a fresh wrapper.
 */
package com.seldenix.union.ad.ad.baidu;

import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;

import java.util.Map;

public class SABaiduRewardVideoSlotDelegate extends AbstractAdAdapter {

    public SABaiduRewardVideoSlotDelegate() {
        super("BAIDU");
    }

    @Override
    public Object doBid(AdStrategyItem item, Map<String, Object> params, long bidTimeoutMills, SAJavaBiConsumer<Float, AdBase> successBlock, SAJavaConsumer<AdBase> privilegeBlock, SAJavaConsumer<SAError> failureBlock) {
        SABaiduRewardVideoAdWrapper wrapper = new SABaiduRewardVideoAdWrapper();
        // The muted flag comes from params under "sa_ad_video_muted"; a value of another type
        // makes the cast throw ClassCastException.
        wrapper.setMuted((Boolean)params.get("sa_ad_video_muted"));
        setupBiddingAd(wrapper, item, params, bidTimeoutMills, successBlock, privilegeBlock, failureBlock);
        wrapper.bid();
        return wrapper;
    }

    @Override
    public AdBase doLoad(AdStrategyItem item, Object cache, Map<String, Object> params, long loadTimeoutMills, SAJavaConsumer<AdBase> successBlock, SAJavaConsumer<AdBase> privilegeBlock, SAJavaConsumer<SAError> failureBlock) {
        AdBase ad;
        // A cached object must be an SABaiduRewardVideoAdWrapper; it is reported as succeeded at
        // once, with no new load and no timeout.
        if (cache != null) {
            ad = (SABaiduRewardVideoAdWrapper)cache;
            successBlock.accept(ad);
        } else {
            SABaiduRewardVideoAdWrapper wrapper = new SABaiduRewardVideoAdWrapper();
            wrapper.setMuted((Boolean)params.get("sa_ad_video_muted"));
            // The load-mode callbacks are wired before load() starts, so SDK callbacks find them
            // in place.
            setupLoadingAd(wrapper, item, params, loadTimeoutMills, successBlock, privilegeBlock, failureBlock);
            wrapper.load();
            ad = wrapper;
        }
        return ad;
    }

    @Override
    public long cacheTimeout() {
        // The same cache timeout is returned by the Baidu splash and Beizi feed delegates.
        return 1680000L;
    }
}
