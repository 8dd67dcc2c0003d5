/*
 * Settings screen whose rows open privacy, protocol, SDK, feedback and about screens; it also
 * shows a banner and offers a rewarded video. onViewCreated wires every row and starts the banner,
 * which follows the same flow as in FeedbackActivity. The fragment is itself the reward ad's
 * listener. A tap on the ad row creates and loads the ad, onLoaded shows it, and an effective
 * reward shows a toast.
 */
package com.draleto.mortgage.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.seldenix.union.ad.adinfo.AdError
import com.seldenix.union.ad.api.SAAdSize
import com.seldenix.union.ad.api.SABaseAd
import com.seldenix.union.ad.api.banner.SABannerAd
import com.seldenix.union.ad.api.reward.SARewardVideoAd
import com.lanvatro.mortgage.R
import com.lanvatro.mortgage.databinding.FragmentSettingsBinding
import com.draleto.mortgage.MApplication
import com.draleto.mortgage.PrivacyActivity
import com.draleto.mortgage.utils.DisplayUtils
import com.umeng.analytics.MobclickAgent

class SettingsFragment : Fragment(),
    SARewardVideoAd.InteractionListener,
    SABaseAd.LoadListener {

    private var _binding: FragmentSettingsBinding? = null

    /**
     * Non-null access to _binding; throws if used before onCreateView has set it.
     */
    private val binding get() = _binding!!

    /**
     * Found once on first use and then cached; requireView throws if the fragment has no view at
     * that moment.
     */
    private val adContainer by lazy {
        requireView().findViewById<ViewGroup>(R.id.ad_container)
    }

    private var mRewardAd: SARewardVideoAd? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        activity?.setTitle(if (hidden) R.string.app_name else R.string.settings)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set here as well because onHiddenChanged runs only when the hidden state changes, not on
        // first display.
        activity?.setTitle(R.string.settings)

        binding.privacyItem.setOnClickListener {
            startActivity(Intent(requireActivity(), PrivacyActivity::class.java))
        }

        binding.protocolItem.setOnClickListener {
            startActivity(Intent(requireActivity(), PrivacyActivity::class.java).also {
                it.putExtra("type", 1)
            })
        }

        binding.sdkItem.setOnClickListener {
            startActivity(Intent(requireActivity(), PrivacyActivity::class.java).also {
                it.putExtra("type", 2)
            })
        }

        binding.feedbackItem.setOnClickListener {
            startActivity(Intent(requireActivity(), FeedbackActivity::class.java))
        }

        // Read once when the view is created, so the row stays gone if ad init had not succeeded
        // by then.
        binding.adItem.visibility = if (MApplication.adInitSuccess) View.VISIBLE else View.GONE
        binding.adItem.setOnClickListener {
            MobclickAgent.onEvent(requireActivity(), "video_ad_click")
            // The event is logged before loading; the video appears later through onLoaded.
            loadAd("60000057")
        }

        binding.aboutItem.setOnClickListener {
            startActivity(Intent(requireActivity(), AboutActivity::class.java))
        }

        loadBannerView()
    }

    /**
     * Same flow as FeedbackActivity with its own position id and listener class; requireActivity
     * throws if the fragment is detached.
     */
    private fun loadBannerView() {
        val context: Context = requireActivity()
        val bannerAd = SABannerAd("40000031", context)
        bannerAd.setLoadListener(SettingsBannerLoadListener(bannerAd))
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
                adContainer.removeAllViews()
                adContainer.addView(bannerAd.getAdView())
            }
        })


        bannerAd.setAdSize(SAAdSize(DisplayUtils.getScreenWidth(requireActivity()), -2))
        bannerAd.load()
    }

    private fun loadAd(posId: String) {
        // Each tap builds a new ad and replaces the earlier reference; the field is assigned only
        // after apply, so loadAd() runs before mRewardAd points at the new instance.
        mRewardAd = SARewardVideoAd(requireActivity(), posId, this).apply {
            this.setVideoMuted(false)
            loadAd()
        }
        // The fragment receives playback events from here on, after the load has already been
        // requested.
        mRewardAd!!.setInteractionListener(this)
    }

    private fun showAd() {
        // The safe call does nothing while no ad has been created.
        mRewardAd?.show(requireActivity())
    }

    /**
     * Shows the ad as soon as it finishes loading, so a tap leads straight to playback.
     */
    override fun onLoaded() {
        showAd()
    }

    override fun onError(error: AdError) {
    }

    override fun sa_rewardVideoDidClick() {
    }

    override fun sa_rewardVideoDidClose() {
    }

    override fun sa_rewardVideoDidExposure() {
    }

    /**
     * The toast appears only when the reward is reported as effective; false is ignored.
     */
    override fun sa_rewardVideoDidRewardEffective(effective: Boolean) {
        if (effective) Toast.makeText(requireActivity(), "已获得奖励，请联系客服领取", Toast.LENGTH_SHORT).show()
    }

    override fun sa_rewardVideoDidPlayFinish() {
    }

    override fun sa_rewardVideoDidShow() {
    }

    override fun sa_rewardVideoDidSkip() {
    }

    override fun sa_rewardVideoShowFail(error: AdError) {
    }


}
