/*
 * Wraps a Oneway splash ad as the framework's SplashAd2 and listens to its events. The load
 * timeout goes both to the SDK ad and to the wrapper's own timer, and ready, error and timer each
 * pass through a test-and-set block under the base lock. Show and exposure fire once, on the
 * change from WillPlay to Played, while click and time-over are forwarded only when the status is
 * Played. The SDK ad is destroyed on error and on finish.
 */
package com.seldenix.union.ad.ad.oneway;

import android.view.ViewGroup;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.splash.SplashAd2;

import mobi.oneway.export.Ad.OWSplashAd;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewaySdkError;

public class SAOnewaySplashAdWrapper extends SplashAd2 implements OWSplashAdListener {

    private OWSplashAd owSplashAd;

    @Override
    public void doBidAd() {

    }

    @Override
    public AdPrice doGetPrice() {
        return null;
    }

    @Override
    public void doLoadAd() {
        OWSplashAd splashAd = new OWSplashAd(this.getActivity(), this.getSlotId(), this, getLoadTimeout());
        splashAd.loadSplashAd();
        // The field is assigned only after loadSplashAd returns, and destroyAd checks it for null.
        owSplashAd = splashAd;
        startTimeoutTimer(
            getLoadTimeout(),
            defaultTimerTestAndSetBlock(),
            (timer) -> doHandleAdTimeout()
        );
    }

    @Override
    public boolean ready() {

        // A null activity counts as ready, so only a known activity that has been destroyed blocks
        // display.
        return super.ready() && (getActivity() != null ? !getActivity().isDestroyed() : true);
    }

    @Override
    public void doShowInContainer(ViewGroup container) {
        owSplashAd.showSplashAd(container);
    }

    @Override
    public void onAdReady() {
        this.opWithLock(defaultSuccessTestAndSetBlock(), this::doHandleAdSuccess);
    }

    @Override
    public void onAdShow() {
        if (this.getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);

            getInteractionListener().sa_splashDidShow();
            getInteractionListener().sa_splashDidExposure();
        }
    }


    @Override
    public void onAdError(OnewaySdkError onewaySdkError, String s) {
        this.opWithLock(defaultFailureTestAndSetBlock(), () -> {
            this.doHandleAdError(new SAError(onewaySdkError.ordinal(), s), (error) -> {
                if (this.getStatus() == SAAdStatus.PlayError) {
                    this.getInteractionListener().sa_splashShowFail(error);
                }
            });
        });
        // Runs after the locked block, outside the lock.
        destroyAd();
    }

    @Override
    public void onAdFinish() {
        // Time-over is reported only if the ad was shown, but the SDK ad is destroyed either way.
        if (this.getStatus() == SAAdStatus.Played) {
            this.getInteractionListener().sa_splashDidTimeOver();
        }
        // destroy the ad
        destroyAd();
    }

    @Override
    public void onAdClick() {
        if (this.getStatus() == SAAdStatus.Played) {
            this.getInteractionListener().sa_splashDidClick();
        }
    }

    private void destroyAd() {
        if (owSplashAd != null) {
            owSplashAd.destory();
        }
    }
}
