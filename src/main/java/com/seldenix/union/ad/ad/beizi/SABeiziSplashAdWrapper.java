/*
 * Wraps the Beizi SDK splash ad in the SplashAd2 lifecycle. doLoadAd creates and loads the SDK ad
 * on the main handler at full screen size and starts a load timeout. The SDK then reports through
 * the AdListener methods here. A load result is handled under opWithLock. Load failure and close
 * both cancel the SDK ad. Show, tick and click events are forwarded only after onAdShown has moved
 * the status from WillPlay to Played.
 */
package com.seldenix.union.ad.ad.beizi;

import android.content.Context;
import android.view.ViewGroup;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.splash.SplashAd2;
import com.seldenix.union.ad.util.ScreenUtils;
import com.beizi.fusion.AdListener;
import com.beizi.fusion.SplashAd;

/**
 * 开屏广告
 */
public class SABeiziSplashAdWrapper extends SplashAd2 implements AdListener {

    /**
     * Set inside the posted load task after loadAd is called, so it is null until that task has
     * run.
     */
    private SplashAd ad;

    @Override
    public AdPrice doGetPrice() {
        return null;
    }

    @Override
    public void doBidAd() {
    }

    @Override
    public void doLoadAd() {
        YTMainHandlerUtils.safePostAtMainHandler(() -> {
            Context context = YTApplicationUtils.getInstance().getContext();
            // Uses the activity set by the slot delegate, so setActivity must come before load.
            final SplashAd splashAd = new SplashAd(getActivity(), null, getSlotId(), this, getLoadTimeout());
            // The requested ad size is the full screen width and height reported by ScreenUtils.
            splashAd.loadAd(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
            this.ad = splashAd;
        });
        startTimeoutTimer(getLoadTimeout(), defaultTimerTestAndSetBlock(), err -> {
            doHandleAdTimeout();
        });
    }

    @Override
    public void doShowInContainer(ViewGroup container) {
        this.ad.show(container);
    }

    private void destroyAd() {
        if (this.ad != null) {
            // The SDK ad is cancelled with the application context.
            this.ad.cancel(YTApplicationUtils.getInstance().getContext());
        }
    }

    @Override
    public void onAdLoaded() {
        opWithLock(defaultSuccessTestAndSetBlock(), this::doHandleAdSuccess);
    }

    @Override
    public void onAdShown() {
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_splashDidShow();
            getInteractionListener().sa_splashDidExposure();
        }
    }

    @Override
    public void onAdFailedToLoad(int i) {
        // Failure handling is guarded by the lock's test-and-set block, but destroyAd below runs
        // either way.
        opWithLock(defaultFailureTestAndSetBlock(), () ->
            doHandleAdError(new SAError(i, "load fail"), null));
        destroyAd();
    }

    @Override
    public void onAdClosed() {
        if (getStatus() == SAAdStatus.Played) {
            // Closing after play is reported to the listener as the splash time being over.
            getInteractionListener().sa_splashDidTimeOver();
        }
        destroyAd();
    }

    @Override
    public void onAdTick(long l) {
        if (getStatus() == SAAdStatus.Played) {
            // Each tick value from the SDK is passed on unchanged as the remaining lifetime.
            getInteractionListener().sa_splashLifeTime(l);
        }
    }

    @Override
    public void onAdClicked() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_splashDidClick();
        }
    }
}
