/*
 * Success delivers exactly one stream ad, not a list.
 */
package com.seldenix.ssp.ad.api.stream;

import com.seldenix.ssp.ad.api.BaseAdLoadListener;

public interface SAStreamAdLoadListener extends BaseAdLoadListener {
    void onStreamAdLoad(SAStreamAd ad);
}
