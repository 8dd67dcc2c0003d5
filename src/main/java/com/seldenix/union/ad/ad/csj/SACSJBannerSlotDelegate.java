/*
 * Creates and starts banner ad wrappers for the "CSJ" adapter. Bidding is refused, so every ad is
 * created through doLoad.
 */
package com.seldenix.union.ad.ad.csj;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.union.ad.api.SAAdSize;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;

import java.util.Map;

public class SACSJBannerSlotDelegate extends AbstractAdAdapter {

    public SACSJBannerSlotDelegate() {
        super("CSJ");
    }

    @Override
    public long cacheTimeout() {
        // Cached ads stay valid for 1000 * 60 * 178 = 10,680,000 ms, which is 178 minutes.
        return 1000 * 60 * 178;
    }

    @Override
    public Object doBid(AdStrategyItem item, Map<String, Object> data, long timeout, SAJavaBiConsumer<Float, AdBase> bidSuccessBlock, SAJavaConsumer<AdBase> timeoutBlock, SAJavaConsumer<SAError> failureBlock) {
        // This slot type offers no bidding: the failure block gets SLOT_TYPE_ERROR and no bid
        // object is returned.
        failureBlock.accept(SAError.SLOT_TYPE_ERROR);
        return null;
    }

    @Override
    public AdBase doLoad(AdStrategyItem item, Object bidAd, Map<String, Object> data, long timeout, SAJavaConsumer<AdBase> loadSuccessBlock, SAJavaConsumer<AdBase> timeoutBlock, SAJavaConsumer<SAError> failureBlock) {
        SACSJBannerAdWrapper ad;
        // An ad passed in from an earlier bid is reused and reported as loaded at once, with no
        // new request.
        if (bidAd != null) {
            ad = (SACSJBannerAdWrapper) bidAd;
            loadSuccessBlock.accept(ad);
        } else {
            ad = new SACSJBannerAdWrapper();
            // Callbacks and timeout are wired first and container, activity and size are set next,
            // so the wrapper is fully configured before load() sends the request.
            setupLoadingAd(ad, item, data, timeout, loadSuccessBlock, timeoutBlock, failureBlock);
            ad.setContainer((ViewGroup) data.get("sa_ad_container"));
            ad.setActivity((Activity) data.get("sa_ad_root_activity"));
            ad.setAdSize((SAAdSize) data.get("sa_ad_size_key"));
            ad.load();
        }
        return ad;
    }
}
