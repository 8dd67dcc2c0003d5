/*
 * Creates Sigmob splash wrappers for the SIGMOB network and hands them back. doBid builds a
 * SASigmobSplashAdWrapper, wires the bidding callbacks, starts the bid and returns the wrapper.
 * doLoad either accepts that earlier wrapper as underlyingAd and reports success at once, or
 * builds, wires and loads a fresh one.
 */
package com.seldenix.union.ad.ad.sigmob;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;

import java.util.Map;

public class SASigmobSplashSlotDelegate extends AbstractAdAdapter {
    public SASigmobSplashSlotDelegate() {
        super("SIGMOB");
    }

    @Override
    public Object doBid(AdStrategyItem item, Map<String, Object> slotData, long bidTimeout,
                        SAJavaBiConsumer<Float, AdBase> onBidding,
                        SAJavaConsumer<AdBase> onBidSuccess,
                        SAJavaConsumer<SAError> onBidError) {
        AdBase ad = new SASigmobSplashAdWrapper();
        setupBiddingAd(ad, item, slotData, bidTimeout, onBidding, onBidSuccess, onBidError);
        ad.bid();
        return ad;
    }

    @Override
    public AdBase doLoad(AdStrategyItem item, Object underlyingAd, Map<String, Object> slotData,
                         long loadTimeout, SAJavaConsumer<AdBase> onLoadSuccess,
                         SAJavaConsumer<AdBase> onDisplay,
                         SAJavaConsumer<SAError> onLoadError) {
        SASigmobSplashAdWrapper ad;
        if (underlyingAd != null) {
            // The object from doBid is reused without a second load. Anything other than a
            // SASigmobSplashAdWrapper makes this cast throw ClassCastException.
            ad = (SASigmobSplashAdWrapper) underlyingAd;
            onLoadSuccess.accept(ad);
        } else {
            ad = new SASigmobSplashAdWrapper();
            setupLoadingAd(ad, item, slotData, loadTimeout, onLoadSuccess, onDisplay, onLoadError);
            ad.load();
        }
        return ad;
    }

    @Override
    public long cacheTimeout() {
        // Fixed cache timeout for this splash delegate, larger than the value the Sigmob feed
        // delegate returns.
        return 3480000L;
    }
}
