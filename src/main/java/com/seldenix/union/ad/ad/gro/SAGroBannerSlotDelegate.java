/*
 * Adapter for "Gro" banner slots: doLoad either returns a wrapper already passed in as the SDK
 * slot or builds, configures and loads a new SAGroBannerAdWrapper, and bidding is refused at once
 * with a slot-type error.
 */
package com.seldenix.union.ad.ad.gro;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.union.ad.api.SAAdSize;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;

import java.util.Map;

public class SAGroBannerSlotDelegate extends AbstractAdAdapter {
    public SAGroBannerSlotDelegate() {
        super("Gro");
    }

    @Override
    public long cacheTimeout() {
        // 10680 * 1000 is 10,680,000, which fits in an int, so nothing overflows before widening
        // to long.
        return 10680 * 1000;
    }

    @Override
    public AdBase doLoad(AdStrategyItem item,
                         Object sdkSlot,
                         Map<String, Object> extra,
                         long loadTimeout,
                         SAJavaConsumer<AdBase> successBlock,
                         SAJavaConsumer<AdBase> receiveBlock,
                         SAJavaConsumer<SAError> failureBlock) {
        SAGroBannerAdWrapper ad;
        // A non-null slot must be an SAGroBannerAdWrapper; it is reported as a success at once
        // without loading again.
        if (sdkSlot != null) {
            ad = (SAGroBannerAdWrapper)sdkSlot;
            successBlock.accept(ad);
        } else {
            ad = new SAGroBannerAdWrapper();
            // The container, activity and size are read from the extra map before load() runs; a
            // missing key leaves that value null.
            setupLoadingAd(ad, item, extra, loadTimeout, successBlock, receiveBlock, failureBlock);

            ad.setContainer((ViewGroup) extra.get("sa_ad_container"));
            ad.setActivity((Activity)extra.get("sa_ad_root_activity"));
            ad.setAdSize((SAAdSize)extra.get("sa_ad_size_key"));

            ad.load();
        }
        return ad;
    }

    @Override
    public Object doBid(AdStrategyItem item,
                        Map<String, Object> extra,
                        long bidTimeout,
                        SAJavaBiConsumer<Float, AdBase> successBlock,
                        SAJavaConsumer<AdBase> biddingBlock,
                        SAJavaConsumer<SAError> failBlock) {
        // Bidding fails synchronously with SLOT_TYPE_ERROR and returns no slot object.
        failBlock.accept(SAError.SLOT_TYPE_ERROR);
        return null;
    }

}
