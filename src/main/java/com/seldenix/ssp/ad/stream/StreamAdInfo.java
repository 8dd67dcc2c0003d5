/*
 * Wraps one SAAllianceAdData as an SAStreamAd. The data is fixed at construction, and only classes
 * in this package can create one.
 */
package com.seldenix.ssp.ad.stream;

import com.seldenix.ssp.ad.api.stream.SAStreamAd;
import com.seldenix.ssp.ad.base.AbstractAd;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.common.AdPlatform;

/**
 * Stream ad handed to the load listener, carrying the served ad data.
 */
public class StreamAdInfo extends AbstractAd implements SAStreamAd {
    public final SAAllianceAdData adData;

    StreamAdInfo(SAAllianceAdData adData) {
        this.adData = adData;
    }

    @Override
    protected String currentAdPlatformType() {
        return AdPlatform.NMSSP;
    }
}
