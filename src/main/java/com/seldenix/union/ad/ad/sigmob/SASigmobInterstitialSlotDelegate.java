/*
 * Plugs the Sigmob interstitial into the framework's adapter model under the name SIGMOB. doLoad
 * either reuses an ad object passed in, which it casts to SASigmobInterstitialAdWrapper, or it
 * creates, configures and loads a fresh wrapper. doBid always creates a new wrapper, wires the
 * bidding consumers and starts the bid.
 */
package com.seldenix.union.ad.ad.sigmob;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;

import java.util.Map;

public class SASigmobInterstitialSlotDelegate extends AbstractAdAdapter {

    public SASigmobInterstitialSlotDelegate() {
        super("SIGMOB");
    }

    @Override
    public AdBase doLoad(AdStrategyItem item, Object ad,
                            Map<String, Object> options, long timeout,
                            SAJavaConsumer<AdBase> saveConsumer,
                            SAJavaConsumer<AdBase> successConsumer,
                            SAJavaConsumer<SAError> errorConsumer) {
        AdBase adBase;
        if (ad != null) {
            // A supplied ad goes to saveConsumer as it is, and no new load is started.
            adBase = (SASigmobInterstitialAdWrapper) ad;
            saveConsumer.accept(adBase);
        } else {
            adBase = new SASigmobInterstitialAdWrapper();
            // setupLoadingAd attaches the item, options, timeout and consumers before load starts,
            // so the load's results have somewhere to go.
            setupLoadingAd(adBase, item, options, timeout, saveConsumer, successConsumer, errorConsumer);
            adBase.load();
        }
        return adBase;
    }

    @Override
    public Object doBid(AdStrategyItem item, Map<String, Object> options, long timeout,
                           SAJavaBiConsumer<Float, AdBase> biddingConsumer,
                           SAJavaConsumer<AdBase> successConsumer,
                           SAJavaConsumer<SAError> errorConsumer) {
        AdBase adBase = new SASigmobInterstitialAdWrapper();
        setupBiddingAd(adBase, item, options, timeout, biddingConsumer, successConsumer, errorConsumer);
        ((SASigmobInterstitialAdWrapper) adBase).bid();
        return adBase;
    }

    @Override
    public long cacheTimeout() {
        // The value is 3,480,000, which is 58 minutes counted in milliseconds.
        return 58 * 60 * 1000;
    }
}
