/*
 * Fully initializes analytics and the ad SDK at app start, but only once the user has agreed to
 * the protocol saved in the "mcc" preferences. The ad init result is shared in two ways: it is
 * stored in a static flag and posted as an AdInitEvent over EventBus, and LoadingActivity reads
 * both.
 */
package com.draleto.mortgage

import android.app.Application
import android.content.Context
import com.seldenix.union.ad.api.SAAllianceAdInitCallback
import com.seldenix.union.ad.api.SAAllianceAdInitParams
import com.seldenix.union.ad.api.SAAllianceAdSdk
import com.draleto.mortgage.event.AdInitEvent
import com.umeng.commonsdk.UMConfigure
import org.greenrobot.eventbus.EventBus

class MApplication() : Application() {

    companion object {
        /**
         * Set only on success. It lets LoadingActivity load a splash even when the success event
         * was posted before that activity registered with EventBus.
         */
        var adInitSuccess = false
    }

    override fun onCreate() {
        super.onCreate()
        val sharedPreferences = getSharedPreferences("mcc", Context.MODE_PRIVATE)
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "main");
        var isAgreeProtocol = sharedPreferences.getBoolean(LoadingActivity.IS_AGREE_PROTOCOL, false)
        // Without agreement, this launch does no full Umeng init and no ad SDK init. Agreeing
        // later calls only initUmeng.
        if (!isAgreeProtocol) {
            return
        }
        initUmeng()
        val params  = SAAllianceAdInitParams.Builder()
            .setKeyEvent(true)
            .setDebug(true)
            .setMainChannelId("main")
            .setChildChannelId("official")
            .setInitCallback(object : SAAllianceAdInitCallback {
                override fun onSuccess() {
                    adInitSuccess = true
                    EventBus.getDefault().post(AdInitEvent(true))
                }

                // Posting false makes a registered LoadingActivity go straight home instead of
                // waiting for its 8 s fallback.
                override fun onFail(code: Int, msg: String) {
                    EventBus.getDefault().post(AdInitEvent(false))
                }

            })
            .build()
        SAAllianceAdSdk.init("YOUR_AD_APP_ID", this, params)

    }

    fun initUmeng() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "main", UMConfigure.DEVICE_TYPE_PHONE, "");
    }
}
