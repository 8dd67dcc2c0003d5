/*
 * Shows the feedback layout and fills its ad_container with a banner ad. onCreate sets the layout
 * and then calls loadBannerView. That method creates the banner, gives it a load listener that
 * renders after a successful load, and gives it an interaction listener that puts the rendered
 * view into the container or clears it on close. Failures and other events leave the container as
 * it was.
 */
package com.draleto.mortgage.ui.settings

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.seldenix.union.ad.adinfo.AdError
import com.seldenix.union.ad.api.SAAdSize
import com.seldenix.union.ad.api.banner.SABannerAd
import com.lanvatro.mortgage.R
import com.draleto.mortgage.utils.DisplayUtils

class FeedbackActivity : AppCompatActivity() {

    /**
     * Resolved lazily, so the lookup runs after setContentView, on first use inside a banner
     * callback.
     */
    private val adContainer by lazy { findViewById<ViewGroup>(R.id.ad_container) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        loadBannerView()
    }

    private fun loadBannerView() {
        val context: Context = this
        val bannerAd = SABannerAd("40000026", context)
        bannerAd.setLoadListener(FeedbackBannerLoadListener(bannerAd))
        bannerAd.setInteractionListener(object : SABannerAd.InteractionListener {

            override fun sa_bannerDidClose() {
                adContainer.removeAllViews()
            }

            override fun sa_bannerDidClick() {}

            override fun sa_bannerDidExposure() {
            }

            override fun sa_bannerDidShow() {
            }

            override fun sa_bannerRenderFailure(adError: AdError) {
            }

            override fun sa_bannerShowFailure(adError: AdError) {
            }

            override fun sa_bannerRenderSuccess() {
                // Clearing first keeps at most one ad view in the container if rendering succeeds
                // more than once.
                adContainer.removeAllViews()
                adContainer.addView(bannerAd.getAdView())
            }
        })


        // Size is set before load(), so it is in place when loading starts.
        bannerAd.setAdSize(SAAdSize(DisplayUtils.getScreenWidth(context), -2))
        bannerAd.load()
    }
}
