/*
 * Creates Baidu splash wrappers for the "BAIDU" adapter. doBid and a fresh doLoad both set the
 * root activity from params, wire callbacks through the base class and start the request. doLoad
 * reuses a cached wrapper as an immediate success instead.
 */
package com.seldenix.union.ad.ad.baidu;

import android.app.Activity;

import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;

import java.util.Map;

public class SABaiduSplashSlotDelegate extends AbstractAdAdapter {

    public SABaiduSplashSlotDelegate() {
        super("BAIDU");
    }

    @Override
    public Object doBid(AdStrategyItem item, Map<String, Object> params, long bidTimeoutMills, SAJavaBiConsumer<Float, AdBase> successBlock, SAJavaConsumer<AdBase> privilegeBlock, SAJavaConsumer<SAError> failureBlock) {
        SABaiduSplashAdWrapper wrapper = new SABaiduSplashAdWrapper();
        // The activity from "sa_ad_root_activity" is what the wrapper builds its SDK ad with and
        // what ready() checks for destruction.
        wrapper.setActivity((Activity)params.get("sa_ad_root_activity"));
        setupBiddingAd(wrapper, item, params, bidTimeoutMills, successBlock, privilegeBlock, failureBlock);
        wrapper.bid();
        return wrapper;
    }

    @Override
    public AdBase doLoad(AdStrategyItem item, Object cache, Map<String, Object> params, long loadTimeoutMills, SAJavaConsumer<AdBase> successBlock, SAJavaConsumer<AdBase> privilegeBlock, SAJavaConsumer<SAError> failureBlock) {
        AdBase ad;
        if (cache != null) {
            // A cached object must be an SABaiduSplashAdWrapper; the success block fires
            // synchronously with no new load.
            ad = (SABaiduSplashAdWrapper)cache;
            successBlock.accept(ad);
        } else {
            SABaiduSplashAdWrapper wrapper = new SABaiduSplashAdWrapper();
            wrapper.setActivity((Activity)params.get("sa_ad_root_activity"));
            // Callbacks are wired before load(), so the SDK's callbacks can reach them.
            setupLoadingAd(wrapper, item, params, loadTimeoutMills, successBlock, privilegeBlock, failureBlock);
            wrapper.load();
            ad = wrapper;
        }
        return ad;
    }

    @Override
    public long cacheTimeout() {
        // The same cache timeout as the other delegates here.
        return 1680000L;
    }
}
