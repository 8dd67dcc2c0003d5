/*
 * Renders the banner passed in as soon as that banner finishes loading, and does nothing when
 * loading fails.
 */
package com.draleto.mortgage.ui.settings

import com.seldenix.union.ad.adinfo.AdError
import com.seldenix.union.ad.api.SABaseAd
import com.seldenix.union.ad.api.banner.SABannerAd

class SettingsBannerLoadListener(private val bannerAd: SABannerAd) : SABaseAd.LoadListener {

    override fun onLoaded() {
        bannerAd.render()
    }

    override fun onError(adError: AdError) {}
}
