/*
 * Wraps a full-screen interstitial from the alliance SDK. doBidAd reports the request stage and
 * then runs doLoadAd, which sizes the request to the screen, posts SDK creation and loading to the
 * main handler and starts a timeout timer. The wrapper is the load listener, whose success and
 * error callbacks run under opWithLock with their test-and-set blocks. It is also the interaction
 * listener, turning show, click, dismiss, error and skip events into sa_Interstitial callbacks
 * that depend on the ad status.
 */
package com.seldenix.union.ad.ad.youtui;

import android.app.Activity;
import android.content.Context;

import com.seldenix.ssp.ad.api.SAAllianceAd;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.SAAllianceAdSdk;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAd;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdInteractionListener;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.interstitial.InterstitialAd;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.util.ScreenUtils;
import com.seldenix.union.ad.util.StringUtils;

public class SAYoutuiInterstitialAdWrapper extends InterstitialAd implements SAInterstitialAdLoadListener, SAInterstitialAdInteractionListener {

    /**
     * Set on the main thread in doLoadAd; price lookup and showing both go through it.
     */
    private SAAllianceAd ad;
    private SAInterstitialAd interstitialAd;

    @Override
    public void doBidAd() {
        reportAdRequestStage();
        doLoadAd();
    }

    @Override
    public void doLoadAd() {
        // Screen size comes from the application context, so the image and express view sizes both
        // ask for the full screen.
        Context context = YTApplicationUtils.getInstance().getContext();
        SAAllianceAdParams params = new SAAllianceAdParams();
        params.setImageAcceptedWidth(ScreenUtils.getScreenWidth(context));
        params.setImageAcceptedHeight(ScreenUtils.getScreenHeight(context));
        params.setExpressViewAcceptedWidth(ScreenUtils.getScreenWidth(context));
        params.setExpressViewAcceptedHeight(ScreenUtils.getScreenHeight(context));
        params.setAdCount(1);
        params.setPosId(getSlotId());
        // The mute flag travels with the load request rather than being applied at show time.
        params.setVideoMuted(isMuted());
        YTMainHandlerUtils.safePostAtMainHandler(() -> {
            ad = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(getActivity());
            ad.loadSAInterstitialAd(params, this);
        });
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), adError -> doHandleAdTimeout());
    }

    @Override
    public AdPrice doGetPrice() {
        String ecpm = ad.getECPM();
        if (StringUtils.isEmpty(ecpm)) {
            return null;
        }
        // ECPM "2500" yields AdPrice(2500, 25.0), the same conversion as the banner.
        int price = Integer.parseInt(ecpm);
        return new AdPrice(price, price / 100f);
    }

    @Override
    public void doShowAtActivity(Activity activity) {
        // Showing goes through the alliance handle with the caller's activity, not through the
        // stored interstitialAd.
        ad.showInterstitial(activity);
    }

    @Override
    public void onInterstitialAdLoad(SAInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
        // Registered before the locked success block, so later show and click events reach this
        // wrapper.
        interstitialAd.setInterstitialAdInteractionListener(this);
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }
            doHandleAdSuccess();
        });
    }

    @Override
    public void onError(int code, String msg) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError error = new SAError(code, msg);
            // On a load failure the failure stage is reported only for a bid, and the app hears of
            // a show failure only when the status has become PlayError.
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            doHandleAdError(error, adError -> {
                if (getStatus() == SAAdStatus.PlayError) {
                    getInteractionListener().sa_InterstitialShowFail(adError);
                }
            });
        });
    }

    @Override
    public void onAdShow() {
        // WillPlay becomes Played only once, so show and exposure fire once; click, dismiss and
        // skip require Played.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_InterstitialDidShow();
            getInteractionListener().sa_InterstitialDidExposure();
        }
    }

    @Override
    public void onAdClick() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidClick();
        }
    }

    @Override
    public void onAdDismiss() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidClose();
        }
    }

    @Override
    public void onAdError(int code, String msg) {
        // Unlike the banner, show-time errors are relayed in WillPlay as well as Played, which
        // covers a failure before the first onAdShow.
        if (getStatus() == SAAdStatus.WillPlay || getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialShowFail(new SAError(code, msg));
        }
    }

    @Override
    public void onSkippedVideo() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidSkip();
        }
    }
}
