/*
 * Wraps a Oneway interstitial as the framework's InterstitialAd and acts as its own SDK listener.
 * doLoadAd creates and loads the SDK ad and starts a timeout timer. onAdReady, onSdkError and the
 * timer then race, each one gated by a test-and-set block under the base lock. onAdShow moves
 * WillPlay to Played, and click, close, skip and show-failure events are forwarded only once the
 * status is Played.
 */
package com.seldenix.union.ad.ad.oneway;

import android.app.Activity;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.interstitial.InterstitialAd;
import com.seldenix.union.ad.model.AdPrice;

import mobi.oneway.export.Ad.OWInterstitialAd;
import mobi.oneway.export.Ad.OWInterstitialImageAd;
import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class SAOnewayInterstitialAdWrapper extends InterstitialAd implements OWInterstitialAdListener {


    private OWInterstitialImageAd interstitialImageAd;
    private OWInterstitialAd interstitialAd;

    @Override
    public void doBidAd() {

    }

    @Override
    public AdPrice doGetPrice() {
        return null;
    }

    @Override
    public void doLoadAd() {
        // The wrapper itself is the listener, so every SDK event for this ad comes back to the
        // methods below.
        interstitialAd = new OWInterstitialAd(getActivity(), this.getSlotId(), this);
        interstitialAd.loadAd();
        startTimeoutTimer(
            getLoadTimeout(),
            defaultTimerTestAndSetBlock(),
            (timer) -> doHandleAdTimeout()
        );
    }

    @Override
    public boolean ready() {
        // The ad is offered for display only when both the framework state and the SDK's own
        // readiness agree.
        return super.ready() && interstitialAd.isReady();
    }


    @Override
    public void doShowAtActivity(Activity activity) {

        interstitialAd.show(activity);
    }

    private void destroyAd() {
        if (interstitialAd != null) {
            interstitialAd.destory();
        }
    }

    @Override
    public void onAdReady() {
        this.opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            // The response-success stage is reported only from the Bidded status, but success is
            // handled either way.
            if (this.getStatus() == SAAdStatus.Bidded) {
                this.reportAdResponseSuccessStage();
            }
            this.doHandleAdSuccess();
        });
    }

    @Override
    public void onAdShow(String s) {
        // Show and exposure fire only on the change from WillPlay to Played, so a repeated
        // onAdShow does not report them again.
        if (this.getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_InterstitialDidShow();
            getInteractionListener().sa_InterstitialDidExposure();
        }
    }

    @Override
    public void onAdClick(String s) {
        if (this.getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidClick();
        }
    }

    @Override
    public void onAdClose(String s, OnewayAdCloseType onewayAdCloseType) {
        if (this.getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidClose();
        }
    }

    @Override
    public void onSdkError(OnewaySdkError onewaySdkError, String s) {
        this.opWithLock(defaultFailureTestAndSetBlock(), () -> {
            // The SDK error enum's ordinal becomes the error code, and the SDK's message becomes
            // the error text.
            SAError error = new SAError(onewaySdkError.ordinal(), s);
            if (this.getStatus() == SAAdStatus.BidError) {
                this.reportAdResponseFailureStage(error);
            }

            // No extra callback is passed, and the SDK ad is destroyed after the error is handled,
            // still inside the lock.
            this.doHandleAdError(error, null);
            destroyAd();
        });
    }

    @Override
    public void onAdFinish(String adspotId, OnewayAdCloseType type, String message) {
        switch (type) {
            case ERROR:
                if (this.getStatus() == SAAdStatus.Played) {
                    // An ERROR finish after showing is reported as a show failure with code 2 and
                    // the ad spot ID as the message.
                    getInteractionListener().sa_InterstitialShowFail(new SAError(2, adspotId));
                }
                break;
            case SKIPPED:

                if (this.getStatus() == SAAdStatus.Played) {
                    getInteractionListener().sa_InterstitialDidSkip();
                }
                break;
            // Other finish types are ignored here, since the close notification comes through
            // onAdClose.
            default:

                break;
        }
    }

}
