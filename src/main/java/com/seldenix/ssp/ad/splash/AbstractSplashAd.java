/*
 * Keeps the listener a caller registers for splash-ad events, so renderers can fetch it later; it
 * stays null until set.
 */
package com.seldenix.ssp.ad.splash;

import com.seldenix.ssp.ad.api.splash.SASplashAd;
import com.seldenix.ssp.ad.api.splash.SASplashAdInteractionListener;
import com.seldenix.ssp.ad.base.AbstractAd;

public abstract class AbstractSplashAd extends AbstractAd implements SASplashAd {

    /**
     * Callers in SplashAdRenderer check this for null before each use.
     */
    private SASplashAdInteractionListener interactionListener = null;

    //设置开屏广告事件监听器
    @Override
    public void setSplashAdInteractionListener(SASplashAdInteractionListener adInteractionListener) {
        this.interactionListener = adInteractionListener;
    }

    //获取开屏广告事件监听器
    public SASplashAdInteractionListener getInteractionListener() {
        return interactionListener;
    }

}
