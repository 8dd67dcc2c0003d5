/*
 * Banner ad; AdBaseInfo stores the listener set here and returns it from getAdListener.
 */
package com.seldenix.ssp.ad.api.banner;

import com.seldenix.ssp.ad.api.BaseAllianceAd;

public interface SABannerAd extends BaseAllianceAd {
    void setBannerAdInteractionListener(SABannerAdInteractionListener listener);
}
