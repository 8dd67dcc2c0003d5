/*
 * Wraps the SSP SDK splash ad for the union layer. Loading sizes the request to the screen,
 * creates the SDK object and loads it on the main handler, and starts its own timeout timer. The
 * same timeout is also passed to the SDK load call. The SDK's own timeout, error and success
 * callbacks run inside opWithLock with the default failure or success blocks. Once the ad is
 * shown, interaction callbacks forward to the interaction listener only after onAdShow has moved
 * the status from WillPlay to Played.
 */
package com.seldenix.union.ad.ad.youtui;

import android.content.Context;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.SAAllianceAd;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.SAAllianceAdSdk;
import com.seldenix.ssp.ad.api.splash.SASplashAd;
import com.seldenix.ssp.ad.api.splash.SASplashAdInteractionListener;
import com.seldenix.ssp.ad.api.splash.SASplashAdLoadListener;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.splash.SplashAd2;
import com.seldenix.union.ad.util.ScreenUtils;
import com.seldenix.union.ad.util.StringUtils;

public class SAYoutuiSplashAdWrapper extends SplashAd2 implements
    SASplashAdLoadListener, SASplashAdInteractionListener {

    private SASplashAd splashAd;
    private SAAllianceAd ad;

    @Override
    public void doBidAd() {
        reportAdRequestStage();
        doLoadAd();
    }

    @Override
    public void doLoadAd() {
        Context context = YTApplicationUtils.getInstance().getContext();
        SAAllianceAdParams adParams = new SAAllianceAdParams();
        adParams.setImageAcceptedWidth(ScreenUtils.getScreenWidth(context));
        adParams.setImageAcceptedHeight(ScreenUtils.getScreenHeight(context));
        adParams.setExpressViewAcceptedWidth(ScreenUtils.getScreenWidth(context));
        adParams.setExpressViewAcceptedHeight(ScreenUtils.getScreenHeight(context));
        adParams.setPosId(getSlotId());
        YTMainHandlerUtils.safePostAtMainHandler(() -> {
            // The SAAllianceAd is created inside the posted block. this.ad is set only after the
            // load call, so doGetPrice and doShowInContainer need this block to have run.
            SAAllianceAd ad = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(getActivity());
            // The long timeout is cast to int for the SDK, so 3000 becomes 3000. The second
            // argument is passed as null.
            ad.loadSASplashAd(adParams, null, (int) (isBidding() ? getBidTimeout() : getLoadTimeout()), this);
            this.ad = ad;
        });
        // This timer is started no matter what timeout the SDK applies, and it uses the timer
        // test-and-set block, not the failure block.
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), (error) -> {
            doHandleAdTimeout();
        });
    }

    @Override
    public AdPrice doGetPrice() {
        // A blank eCPM gives a null price. Otherwise it is divided by 100, so "150" gives
        // AdPrice(150, 1.5f), and a non-integer string throws NumberFormatException.
        String ecpmStr = ad.getECPM();
        if (StringUtils.isBlank(ecpmStr)) {
            return null;
        }
        int ecpm = Integer.parseInt(ecpmStr);
        return new AdPrice(ecpm, ecpm / 100.0f);
    }

    @Override
    public void doShowInContainer(ViewGroup container) {
        // The splash is shown through the SAAllianceAd, which needs the posted load block to have
        // run.
        ad.showSplash(container);

    }

    @Override
    public void onTimeOut() {
        // The SDK timeout is handled as a failure with LOAD_TIMEOUT_ERROR. The failure stage is
        // reported only in BidError, and no show-failure callback is passed.
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError error = SAError.LOAD_TIMEOUT_ERROR;
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            doHandleAdError(error, null);
        });
    }

    @Override
    public void onSplashAdLoad(SASplashAd splashAd) {
        this.splashAd = splashAd;
        // The interaction listener is attached before success handling, so show, click, skip and
        // time-over events reach this object.
        this.splashAd.setSplashAdInteractionListener(this);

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
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            // A show failure reaches the interaction listener only when the status is PlayError.
            doHandleAdError(error, (p) -> {
                if (getStatus() == SAAdStatus.PlayError) {
                    getInteractionListener().sa_splashShowFail(p);
                }
            });
        });
    }

    @Override
    public void onAdClick() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_splashDidClick();
        }
    }

    @Override
    public void onAdShow() {
        // Only the first show from WillPlay counts. Setting Played first means repeated show
        // callbacks send nothing.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_splashDidShow();
            getInteractionListener().sa_splashDidExposure();
        }
    }

    @Override
    public void onAdTimeOver() {
        // Time-over and skip events are forwarded only after exposure has set Played.
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_splashDidTimeOver();
        }
    }

    @Override
    public void onAdSkip() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_splashDidSkip();
        }
    }
}
