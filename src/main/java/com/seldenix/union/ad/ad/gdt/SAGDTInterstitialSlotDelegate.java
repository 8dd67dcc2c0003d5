/*
 * Adapts the GDT interstitial ad to the shared AbstractAdAdapter flow, building a
 * SAGDTInterstitialAdWrapper from the strategy item and the private attribute map. doBid and
 * doLoad configure the wrapper the same way, pass the callbacks to the matching setup helper, and
 * then start the request. doLoad can instead reuse an ad object handed in as cahedAd.
 */
package com.seldenix.union.ad.ad.gdt;

import android.app.Activity;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.model.AbstractAdAdapter;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;

import java.util.Map;

public class SAGDTInterstitialSlotDelegate extends AbstractAdAdapter {

    public SAGDTInterstitialSlotDelegate(){
        super("GDT");
    }

    @Override
    public Object doBid(AdStrategyItem item, Map<String, Object> privateAttributes, long timeout, SAJavaBiConsumer<Float, AdBase> onBidding, SAJavaConsumer<AdBase> onSuccess, SAJavaConsumer<SAError> onError){
        // The muted flag, root activity and full-screen settings are applied before setupBiddingAd
        // and bid(), so the request starts with a configured wrapper.
        SAGDTInterstitialAdWrapper ac = new SAGDTInterstitialAdWrapper();
        ac.setMuted((Boolean) privateAttributes.get("sa_ad_video_muted"));
        ac.setActivity((Activity) privateAttributes.get("sa_ad_root_activity"));
        ac.setupFullScreen(item);
        setupBiddingAd(ac, item, privateAttributes, timeout, onBidding, onSuccess, onError);
        ac.bid();
        return ac;
    }

    @Override
    public long cacheTimeout() { return 28 * 60 * 1000; }

    @Override
    public AdBase doLoad(AdStrategyItem adStrategyItem, Object cahedAd, Map<String, Object> privateAttributes, long timeout, SAJavaConsumer<AdBase> onBidding, SAJavaConsumer<AdBase> onSuccess, SAJavaConsumer<SAError> onError) {
        SAGDTInterstitialAdWrapper ac;
        // A cached ad skips setup and loading entirely. It is cast back to the wrapper type, which
        // throws ClassCastException for any other object, and handed straight to onBidding.
        if (cahedAd != null)  {
            ac = (SAGDTInterstitialAdWrapper) cahedAd;
            onBidding.accept(ac);
        } else {
            ac = new SAGDTInterstitialAdWrapper();
            ac.setMuted((Boolean) privateAttributes.get("sa_ad_video_muted"));
            ac.setActivity((Activity) privateAttributes.get("sa_ad_root_activity"));
            ac.setupFullScreen(adStrategyItem);
            setupLoadingAd(ac, adStrategyItem, privateAttributes, timeout, onBidding, onSuccess, onError);
            ac.load();
        }
        return ac;
    }
}
