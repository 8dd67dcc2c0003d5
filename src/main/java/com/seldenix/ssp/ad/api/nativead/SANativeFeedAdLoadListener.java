/*
 * Unlike the other formats, success passes the raw ad data alongside the concrete
 * NMNativeFeedAdImpl rather than an interface type.
 */
package com.seldenix.ssp.ad.api.nativead;

import com.seldenix.ssp.ad.api.BaseAdLoadListener;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.impl.nativefeed.NMNativeFeedAdImpl;

public interface SANativeFeedAdLoadListener extends BaseAdLoadListener {
    void onNativeFeedAdLoad(SAAllianceAdData adData, NMNativeFeedAdImpl ad);
}
