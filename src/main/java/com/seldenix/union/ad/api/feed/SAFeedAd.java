/*
 * Wraps one loaded feed ad as either an express feed ad or native ad data, and records which kind
 * it holds.
 */
package com.seldenix.union.ad.api.feed;

import com.seldenix.union.ad.api.expressfeed.SAExpressFeedAd;
import com.seldenix.union.ad.api.unifiedfeed.SANativeAdData;

public class SAFeedAd {
    private boolean express;
    private SAExpressFeedAd expressFeedAd;
    private SANativeAdData nativeAdData;

    public boolean isExpress() {
        return express;
    }

    public SAExpressFeedAd getExpressFeedAd() {
        return expressFeedAd;
    }

    public SANativeAdData getNativeAdData() {
        return nativeAdData;
    }

    /**
     * express is true exactly when expressFeedAd is non-null, so an ad given both objects counts
     * as express but keeps its native data, and one given neither counts as not express.
     */
    public SAFeedAd(SAExpressFeedAd expressFeedAd, SANativeAdData nativeAdData) {
        this.expressFeedAd = expressFeedAd;
        this.nativeAdData = nativeAdData;
        if (expressFeedAd != null) {
            this.express = true;
        } else {
            this.express = false;
        }
    }
}
