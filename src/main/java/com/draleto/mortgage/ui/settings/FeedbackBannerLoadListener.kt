/*
 * Renders the same banner it was built with once that banner reports a successful load, and
 * ignores load errors.
 */
package com.draleto.mortgage.ui.settings

import com.seldenix.union.ad.adinfo.AdError
import com.seldenix.union.ad.api.SABaseAd
import com.seldenix.union.ad.api.banner.SABannerAd

class FeedbackBannerLoadListener(private val bannerAd: SABannerAd) : SABaseAd.LoadListener {

    override fun onLoaded() {
        bannerAd.render()
    }

    override fun onError(adError: AdError) {}
}
