package com.draleto.mortgage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.seldenix.union.ad.adinfo.AdError
import com.seldenix.union.ad.api.SABaseAd
import com.seldenix.union.ad.api.splash.SASplashAd
import com.lanvatro.mortgage.R
import com.draleto.mortgage.event.AdInitEvent
import com.draleto.mortgage.ui.HomeActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Splash screen that shows the consent dialog on first launch and afterwards waits for the ad SDK
 * init result before going home.
 */
class LoadingActivity : AppCompatActivity() {
    private val loadingView by lazy { findViewById<View>(R.id.loadingView) }
    private val splashContainer by lazy { findViewById<ViewGroup>(R.id.splashContainer) }
    private var canJump = false
    private var adClick = false
    private var splashLoaded = false
    private var splashOver = false

    companion object {
        const val IS_AGREE_PROTOCOL = "is_agree_protocol"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_loading)
        val sharedPreferences = getSharedPreferences("mcc", Context.MODE_PRIVATE)
        findViewById<View>(R.id.notAgreeBtn).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.scanTv).setOnClickListener {
            startActivity(Intent(applicationContext, PrivacyActivity::class.java))
        }
        findViewById<View>(R.id.agreeBtn).setOnClickListener {
            // commit writes synchronously, so the flag is stored before Umeng init and navigation
            // run.
            with (sharedPreferences.edit()) {
                putBoolean(IS_AGREE_PROTOCOL, true)
                commit()
            }
            (application as? MApplication)?.initUmeng()
            goHome()
        }
        if (!sharedPreferences.getBoolean(IS_AGREE_PROTOCOL, false)) {
            loadingView.visibility = View.GONE
            val container = findViewById<View>(R.id.container)
            container.visibility = View.VISIBLE
        }else {
            // Registered only on the agreed path; subscribing here means a first-run user never
            // waits for ad init.
            EventBus.getDefault().register(this)
            if (MApplication.adInitSuccess) loadSplashView()
            // Posts a failure event after 8000 ms so the screen cannot hang if init never answers;
            // skipped once a splash ad has loaded (goHome itself skips a finishing screen).
            loadingView.postDelayed({
                // fall back to home if the ad SDK has not answered within 8s
                if (!splashLoaded) {
                    EventBus.getDefault().post(AdInitEvent(false))
                }
            },8000)
        }
    }

    override fun onResume() {
        super.onResume()
        // A splash that ran out while the screen was away goes on now, as the 8 s fallback skips a
        // loaded splash. Resetting adClick here lets a later timeout proceed once the user is back
        // from the clicked ad.
        if (splashOver) next()
        canJump = true
        adClick = false
    }

    override fun onPause() {
        super.onPause()
        canJump = false
    }

    override fun onStop() {
        super.onStop()
        canJump = false
    }
    private fun goHome() {
        // A splash can report both skip and time-over (MTG's dismiss does): home starts once.
        if (isFinishing) return
        startActivity(Intent(applicationContext, HomeActivity::class.java))
        finish()
    }

    /**
     * Ad SDK init result: shows the splash ad on success, otherwise goes home.
     *
     * @param event the event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshMemberInfoEvent(event: AdInitEvent?) {
        // A null event is treated like a failed init and goes home.
        if (event != null && event.success) {
            loadSplashView()
        }else {
            goHome()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called even when register never ran (first-run path); EventBus unregister of an unknown
        // subscriber does not throw.
        EventBus.getDefault().unregister(this)
    }

    private fun loadSplashView() {
        var splashAd : SASplashAd?  = null
        // splashAd is declared first so the load callback can refer to the instance being built.
        splashAd = SASplashAd(this, "10000011", object : SABaseAd.LoadListener {
            override fun onLoaded() {
                    // load success and show
                    splashLoaded = true
                    splashAd?.showInContainer(splashContainer)

            }

            // A load error neither navigates nor retries; only the 8 s fallback moves the user on.
            override fun onError(error: AdError?) {
                // load fail
            }
        })
        splashAd?.setInteractionListener(object : SASplashAd.InteractionListener {

            override fun sa_splashLifeTime(lifeTime: Long) {

            }

            override fun sa_splashDidExposure() {
                // show ad
            }

            override fun sa_splashDidClick() {
                // click ad
                adClick = true
            }

            override fun sa_splashDidSkip() {
                // skip ad
                next()
            }

            override fun sa_splashDidTimeOver() {
                // time out
                splashOver = true
                if (canJump && !adClick) {
                    // normal time out
                    next()
                }
            }

            override fun sa_splashDidShow() {
                // ad show
                canJump = true
            }

            override fun sa_splashShowFail(error: AdError?) {
                // fail to show
                next()
            }
        })
        splashAd?.loadAd()
    }

    private fun next() {
        goHome()
    }
}
