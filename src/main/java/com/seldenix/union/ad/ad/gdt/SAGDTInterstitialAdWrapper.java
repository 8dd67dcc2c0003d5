/*
 * Wraps a GDT unified interstitial ad; isFullScreen picks the half-screen or full-screen form for
 * both loading and showing. Bidding reports the request stage and then loads. Success is declared
 * on onRenderSuccess, not on onADReceive, and failure comes from onNoAD, onRenderFail or the
 * timeout, each through a test-and-set block. After showing, onADOpened moves status from WillPlay
 * to Played, and exposure, click and close are forwarded only once Played.
 */
package com.seldenix.union.ad.ad.gdt;

import android.app.Activity;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.interstitial.InterstitialAd;
import com.seldenix.union.ad.model.AdPrice;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

public class SAGDTInterstitialAdWrapper extends InterstitialAd implements UnifiedInterstitialADListener {
    /**
     * Created in doLoadAd and used unchecked for pricing, readiness and showing, so those calls
     * expect loading to have started.
     */
    private UnifiedInterstitialAD interstitialAD;

    @Override
    public void doBidAd() {
        reportAdRequestStage();
        doLoadAd();
    }

    @Override
    public void doLoadAd() {
        // The wrapper is the SDK listener, so the callbacks below belong to this ad.
        interstitialAD = new UnifiedInterstitialAD(getActivity(), getSlotId(), this);
        // The same isFullScreen check chooses the show call later, so the load and show forms
        // match.
        if (isFullScreen()) {
            interstitialAD.loadFullScreenAD();
        } else {
            interstitialAD.loadAD();
        }
        // The timer starts right after the request; on expiry, doHandleAdTimeout takes over.
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(),(error) -> {
            doHandleAdTimeout();
        });
    }

    @Override
    public AdPrice doGetPrice() {
        // A negative eCPM gives null; otherwise e.g. 800 gives 8.0 as the second AdPrice value.
        int ecpm = interstitialAD.getECPM();
        if (ecpm < 0) {
            return null;
        }
        return new AdPrice(ecpm, ((float) ecpm) / 100);
    }

    @Override
    public boolean ready() {
        return super.ready() && interstitialAD.isValid();
    }

    @Override
    public void doShowAtActivity(Activity activity) {
        // The bid win is reported with the item's minimum price in cents before showing, e.g. 0.5 gives
        // 50.
        if (isBidding()) {
            int secondPriceCent = (int)(100 * getItem().getMinPrice());

            interstitialAD.sendWinNotification(new HashMap<String, Object>(){{
                put("expectCostPrice", secondPriceCent);//分
            }});

        }
        // Uses the show call that matches the load call chosen in doLoadAd.
        if (isFullScreen()) {
            interstitialAD.showFullScreenAD(activity);
        } else {
            interstitialAD.show(activity);
        }
    }

    @Override
    public void onADReceive() {

    }

    @Override
    public void onNoAD(AdError adError) {
        // Same failure path as the other wrappers. destroyAd runs outside the lock, so the SDK ad
        // is destroyed even when the lock block is skipped.
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError saError = new SAError(adError.getErrorCode(), adError.getErrorMsg());
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(saError);
            }
            doHandleAdError(saError,null);
        });
        destroyAd();
    }


    @Override
    public void onADOpened() {
        // Here it is opening, not exposure, that sets Played, so exposure is forwarded only after
        // an open.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);

            getInteractionListener().sa_InterstitialDidShow();
        }
    }

    @Override
    public void onADExposure() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidExposure();
        }
    }

    @Override
    public void onADClicked() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidClick();
        }
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidClose();
        }
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onRenderSuccess() {
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            // The response success stage is reported only in Bidded status, before
            // doHandleAdSuccess.
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }
            doHandleAdSuccess();
        });
    }

    @Override
    public void onRenderFail() {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            // A render failure is reported as the fixed material-load error, since no SDK error is
            // passed in.
            SAError saError = SAError.MATERIAL_LOAD_FAIL_ERROR;
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(saError);
            }
            doHandleAdError(saError,null);
        });
        // Destroyed outside the lock, as in onNoAD.
        destroyAd();
    }

    private void destroyAd() {
        // The null check allows this to run when no ad has been created.
        if (interstitialAD != null) {
            interstitialAD.destroy();
        }
    }
}
