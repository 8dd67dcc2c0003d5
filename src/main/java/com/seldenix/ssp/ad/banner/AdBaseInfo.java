/*
 * Stores the banner listener so subclasses can report events through getAdListener; a later set
 * replaces the earlier listener.
 */
package com.seldenix.ssp.ad.banner;

import com.seldenix.ssp.ad.api.banner.SABannerAd;
import com.seldenix.ssp.ad.api.banner.SABannerAdInteractionListener;
import com.seldenix.ssp.ad.base.AbstractAd;

/**
 * Banner ad base that holds one interaction listener, null until set.
 */
public abstract class AdBaseInfo extends AbstractAd implements SABannerAd {

    private SABannerAdInteractionListener adListener = null;

    @Override
    public void setBannerAdInteractionListener(SABannerAdInteractionListener listener) {
        this.adListener = listener;
    }

    /**
     * Returns null until setBannerAdInteractionListener runs, so callers must check it before use.
     */
    public SABannerAdInteractionListener getAdListener() {
        return adListener;
    }
}
