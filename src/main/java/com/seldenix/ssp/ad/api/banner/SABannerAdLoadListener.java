/*
 * Success delivers the loaded banner ads as a list, together with one view.
 */
package com.seldenix.ssp.ad.api.banner;

import android.view.View;

import java.util.List;

import com.seldenix.ssp.ad.api.BaseAdLoadListener;

public interface SABannerAdLoadListener extends BaseAdLoadListener {
    void onBannerAdLoad(List<SABannerAd> ads, View view);
}
