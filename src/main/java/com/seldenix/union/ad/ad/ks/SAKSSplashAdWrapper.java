/*
 * Loads a splash screen ad through the KsAdSDK load manager and shows its view inside a caller's
 * container. doBidAd reports the request stage and then takes the same path as doLoadAd, which
 * parses the slot id, issues the request and arms a timeout timer. On load the SDK ad is stored,
 * and handleKSSuccess builds its view with an interaction listener before doHandleAdSuccess runs,
 * so splashAdView is set by the time success is reported. The listener forwards click, end and
 * skip only after onAdShowStart has moved the status from WillPlay to Played.
 */
package com.seldenix.union.ad.ad.ks;

import android.view.View;
import android.view.ViewGroup;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.splash.SplashAd2;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

public class SAKSSplashAdWrapper extends SplashAd2 {

    private KsSplashScreenAd splashScreenAd;

    private View splashAdView;

    @Override
    public void doBidAd() {
        reportAdRequestStage();

        doLoadAd();
    }

    @Override
    public void doLoadAd() {
        long slotId = 0;
        try {
            slotId = Long.parseLong(getSlotId());
        } catch (Exception e) {
            // A slot id that does not parse as a long fails at once, with no request sent and no
            // timer started.
            handleKSFailure(SAError.INVALID_SLOT_ID_ERROR);
            return;
        }
        // No ad count is set on this scene.
        KsScene scene = new KsScene.Builder(slotId).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {

            @Override
            public void onError(int code, String message) {
                SAError taError = new SAError(code, message);
                handleKSFailure(taError);
            }

            @Override
            public void onRequestResult(int adNumber) {

            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ad) {

                // The ad is stored before the lock so that handleKSSuccess and later price, ready
                // and show calls can read it.
                splashScreenAd = ad;

                opWithLock(defaultSuccessTestAndSetBlock(), () -> {
                    // The response success stage is reported only when the status is Bidded.
                    if (getStatus() == SAAdStatus.Bidded) {
                        reportAdResponseSuccessStage();
                    }

                    handleKSSuccess();
                    doHandleAdSuccess();
                });
            }
        });
        // 显式设置超时
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), (error) -> {
            doHandleAdTimeout();
        });
    }

    @Override
    public AdPrice doGetPrice() {

        int ecpm = splashScreenAd.getECPM();
        if (ecpm < 0) {
            return null;
        }

        // The second value is the eCPM divided by 100, so 250 gives 2.5; a negative eCPM gives no
        // price.
        return new AdPrice(ecpm, ecpm / 100.f);
    }

    @Override
    public boolean ready() {
        // The ad is ready only if the base check passes and the SDK also reports the ad as
        // enabled.
        return super.ready() && splashScreenAd.isAdEnable();
    }

    @Override
    public void doShowInContainer(ViewGroup container) {
        if (isBidding()) {
            // The item's price is multiplied by 100 for setBidEcpm, so a price of 2.5 becomes 250.
            splashScreenAd.setBidEcpm((int) Float.valueOf(getItem().getPrice() * 100.0F).longValue());
        }
        // Adds the view built in handleKSSuccess, and show events then arrive through its
        // listener.
        container.addView(splashAdView);
    }

    private void handleKSFailure(SAError error) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            // The response failure stage is reported only when the status is BidError.
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }

            doHandleAdError(error, null);
        });
    }

    private void handleKSSuccess() {

        // The view is built with the context from YTApplicationUtils, not with an activity.
        splashAdView = splashScreenAd.getView(YTApplicationUtils.getInstance().getContext(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {

                if (getStatus() == SAAdStatus.Played) {
                    getInteractionListener().sa_splashDidClick();
                }
            }

            @Override
            public void onAdShowError(int code, String msg) {

                // A show error counts only while the status is WillPlay, and setting PlayError
                // keeps the callbacks that need Played silent.
                if (getStatus() == SAAdStatus.WillPlay) {

                    setStatus(SAAdStatus.PlayError);

                    getInteractionListener().sa_splashShowFail(new SAError(code, msg));
                }
            }

            @Override
            public void onAdShowEnd() {

                if (getStatus() == SAAdStatus.Played) {
                    getInteractionListener().sa_splashDidTimeOver();
                }
            }

            @Override
            public void onAdShowStart() {

                // Only a start seen while the status is WillPlay fires didShow and didExposure.
                if (getStatus() == SAAdStatus.WillPlay) {
                    setStatus(SAAdStatus.Played);
                    getInteractionListener().sa_splashDidShow();
                    getInteractionListener().sa_splashDidExposure();
                }
            }

            @Override
            public void onSkippedAd() {
                if (getStatus() == SAAdStatus.Played) {
                    getInteractionListener().sa_splashDidSkip();
                }
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }

            @Override
            public void onDownloadTipsDialogCancel() {

            }
        });

    }
}
