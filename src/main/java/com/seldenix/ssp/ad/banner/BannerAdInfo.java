/*
 * Holds a loaded banner's view on top of AdBaseInfo, reports the NMSSP platform, and drops the
 * view reference when destroyed.
 */
package com.seldenix.ssp.ad.banner;

import android.view.View;

import com.seldenix.ssp.ad.common.AdPlatform;

public class BannerAdInfo extends AdBaseInfo {


    public View adView = null;
    protected BannerAdInfo(){
    }

    @Override
    protected String currentAdPlatformType() {
        return AdPlatform.NMSSP;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (adView != null) {
            adView = null;
        }
    }
}
