/*
 * Contract for an ad network adapter: a plain load that reports through callbacks and also returns
 * an AdBase, a bid that reports a price with its ad, and hooks for raw timeout, recycle and cache
 * lifetime. Results and failures arrive through the consumers passed in, not only through return
 * values.
 */
package com.seldenix.union.ad.model;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;

import java.util.Map;

public interface AdAdapter {

    AdBase load(
            AdStrategyItem item,
            Object object,
            Map<String, Object> extras,
            long timeout,
            SAJavaConsumer<AdBase> callback,
            SAJavaConsumer<AdBase> adCallback,
            SAJavaConsumer<SAError> errorCallback
    );
    
    Object bid(
            AdStrategyItem item,
            Map<String, Object> extras,
            long timeout,
            SAJavaBiConsumer<Float, AdBase> biddingCallback,
            SAJavaConsumer<AdBase> adCallback,
            SAJavaConsumer<SAError> errorCallback
    );
    
    void rawTimeout(AdStrategyItem item, Object object);

    void recycle(
            AdStrategyItem adStrategyItem,
            Object object,
            Map<String, Object> extras,
            SAJavaConsumer<AdBase> callback
    );

    long cacheTimeout();
}
