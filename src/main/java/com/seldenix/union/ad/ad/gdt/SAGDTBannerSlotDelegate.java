/*
 * Adapter registered under the GDT host name that creates an SAGDTBannerAdWrapper for each bid or
 * load. Both paths first run the base setup, then configure the wrapper from the params map
 * (container, root activity, ad size), then start it. A cached ad passed to doLoad is reported as
 * loaded and returned without a new request.
 */
package com.seldenix.union.ad.ad.gdt;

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

public class SAGDTBannerSlotDelegate extends AbstractAdAdapter {

    public SAGDTBannerSlotDelegate() {
        super(SAGDTHostDelegate.SA_N_GDT);
    }

    @Override
    public Object doBid(AdStrategyItem item, Map<String, Object> params, long loadTimeout, SAJavaBiConsumer<Float, AdBase> sa_bidPriceSucceeded, SAJavaConsumer<AdBase> sa_bidSucceeded, SAJavaConsumer<SAError> sa_bidFailure) {
        // The base bidding setup runs before the params are applied, and bid() comes last so the
        // wrapper is fully configured when it starts.
        SAGDTBannerAdWrapper gdtSlot = new SAGDTBannerAdWrapper();
        setupBiddingAd(gdtSlot, item, params, loadTimeout, sa_bidPriceSucceeded, sa_bidSucceeded, sa_bidFailure);
        // Each value is cast straight from the map. A missing key gives null, because casting null
        // succeeds.
        gdtSlot.setContainer((ViewGroup) params.get("sa_ad_container"));
        gdtSlot.setActivity((Activity) params.get("sa_ad_root_activity"));
        gdtSlot.setAdSize((SAAdSize) params.get("sa_ad_size_key"));
        gdtSlot.bid();
        return gdtSlot;
    }

    @Override
    public AdBase doLoad(AdStrategyItem item, Object ad, Map<String, Object> params, long loadTimeout, SAJavaConsumer<AdBase> sa_loadSucceeded, SAJavaConsumer<AdBase> sa_fetchSucceeded, SAJavaConsumer<SAError> sa_loadFailure) {
        SAGDTBannerAdWrapper gdtSlot;
        //检查缓存
        if (ad != null) {
            // The cached object must be a banner wrapper, or the cast throws. Success is reported
            // without loading again.
            gdtSlot = (SAGDTBannerAdWrapper) ad;
            sa_loadSucceeded.accept(gdtSlot);
        } else {
            gdtSlot = new SAGDTBannerAdWrapper();

            setupLoadingAd(gdtSlot, item, params, loadTimeout, sa_loadSucceeded, sa_fetchSucceeded, sa_loadFailure);
            // The same three params as in doBid, read under the same keys.
            gdtSlot.setContainer((ViewGroup) params.get("sa_ad_container"));
            gdtSlot.setActivity((Activity) params.get("sa_ad_root_activity"));
            gdtSlot.setAdSize((SAAdSize) params.get("sa_ad_size_key"));
            gdtSlot.load();
        }
        return gdtSlot;
    }

    @Override
    public long cacheTimeout() {
        // 28 * 60 * 1000 = 1,680,000, which is 28 minutes if read as milliseconds.
        return 28 * 60 * 1000;
    }

}
