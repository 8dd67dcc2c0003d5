/*
 * Creates MBridge banner wrappers for both the bidding path and the loading path. Each wrapper
 * gets the container, the root activity and the ad size, taken from the context map under fixed
 * keys. Bidding sets up the callbacks and starts the bid at once. Loading reuses a cached wrapper
 * when one is given, and otherwise builds and loads a new one.
 */
package com.seldenix.union.ad.ad.mtg;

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

public class SAMTGBannerSlotDelegate extends AbstractAdAdapter {

    public SAMTGBannerSlotDelegate() {
        super("MTG");
    }

    @Override
    public Object doBid(AdStrategyItem item, Map<String, Object> ctx, long biddingTimeout, SAJavaBiConsumer<Float, AdBase> bidBlock, SAJavaConsumer<AdBase> successBlock, SAJavaConsumer<SAError> failureBlock) {
        SAMTGBannerAdWrapper ad = new SAMTGBannerAdWrapper();
        this.setupBiddingAd(ad, item, ctx, biddingTimeout, bidBlock, successBlock, failureBlock);

        // The context values are cast directly, so a value of another type throws
        // ClassCastException, while a missing key gives null.
        ViewGroup container = (ViewGroup) ctx.get("sa_ad_container");
        ad.setContainer(container);

        Activity activity = (Activity) ctx.get("sa_ad_root_activity");
        ad.setActivity(activity);

        SAAdSize frameSize = (SAAdSize) ctx.get("sa_ad_size_key");
        ad.setAdSize(frameSize);

        ad.bid();
        return ad;
    }

    @Override
    public AdBase doLoad(AdStrategyItem item, Object cachedObject, Map<String, Object> ctx, long loadingTimeout, SAJavaConsumer<AdBase> cachedSuccessBlock, SAJavaConsumer<AdBase> successBlock, SAJavaConsumer<SAError> failureBlock) {
        SAMTGBannerAdWrapper ad = null;

        // A cached object must be an SAMTGBannerAdWrapper. It is reported through
        // cachedSuccessBlock and returned without a new load.
        if (cachedObject != null) {
            ad = (SAMTGBannerAdWrapper) cachedObject;
            cachedSuccessBlock.accept(ad);
        } else {
            ad = new SAMTGBannerAdWrapper();
            ViewGroup container = (ViewGroup) ctx.get("sa_ad_container");
            ad.setContainer(container);

            Activity activity = (Activity) ctx.get("sa_ad_root_activity");
            ad.setActivity(activity);

            SAAdSize frameSize = (SAAdSize) ctx.get("sa_ad_size_key");
            ad.setAdSize(frameSize);

            // On this path the view fields are set before the loading setup, and the load starts
            // last.
            this.setupLoadingAd(ad, item, ctx, loadingTimeout, cachedSuccessBlock, successBlock, failureBlock);

            ad.load();
        }

        return ad;
    }

    @Override
    public long cacheTimeout() {
        // This is 58 minutes in milliseconds: 58 × 60 × 1000 = 3,480,000.
        return (long) ((60 - 2) * 60) * 1000;
    }
}
