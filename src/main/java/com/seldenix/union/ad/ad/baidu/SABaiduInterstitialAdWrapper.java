/*
 * Wraps Baidu's express interstitial ad so the mediation layer can bid for, load, price and show
 * it. doBidAd reports the request stage and then reuses doLoadAd, which starts the Baidu load and
 * a timeout timer. Baidu's listener callbacks then drive the shared ad status, with load outcomes
 * handled inside opWithLock using the default test-and-set blocks. Success is signalled from
 * onAdCacheSuccess, not onADLoaded, and onAdFailed, onNoAd and onAdCacheFailed each destroy the
 * Baidu ad after handling it. Click, close and exposure events reach the interaction listener only
 * once the show flow has reached the matching status.
 */
package com.seldenix.union.ad.ad.baidu;

import android.app.Activity;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.interstitial.InterstitialAd;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.util.StringUtils;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;

public class SABaiduInterstitialAdWrapper extends InterstitialAd implements ExpressInterstitialListener {
    private ExpressInterstitialAd ad;


    @Override
    public void doBidAd() {
        reportAdRequestStage();
        doLoadAd();
    }

    @Override
    public void doLoadAd() {
        ExpressInterstitialAd ad = new ExpressInterstitialAd(YTApplicationUtils.getInstance().getContext(), getSlotId());
        // The floor is set only when bidding with a positive max price; the int cast truncates, so
        // a max price of 15.9 becomes a floor of 15.
        if (isBidding() && getItem().getMaxPrice() > 0) {
            ad.setBidFloor((int) getItem().getMaxPrice());
        }
        ad.setLoadListener(this);
        ad.load();
        // The field is assigned after load is called; ready, doGetPrice, doShowAtActivity and
        // destroyAd all act on it.
        this.ad = ad;
        // The bid timeout applies while bidding and the load timeout otherwise; on expiry
        // doHandleAdTimeout runs.
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(),
                defaultTimerTestAndSetBlock(),
                didTimeoutConsumer -> doHandleAdTimeout());
    }

    @Override
    public AdPrice doGetPrice() {
        // The ECPM level is a numeric string: "1250" gives AdPrice(1250, 12.5f), and a blank value
        // returns null.
        String price = ad.getECPMLevel();
        if (StringUtils.isBlank(price)) {
            return null;
        }
        int priceInt = Integer.parseInt(price);
        return new AdPrice(priceInt, ((float) priceInt) / 100.0f);
    }

    @Override
    public void doShowAtActivity(Activity activity) {
        if (isBidding()) {
            // The win notice is sent only at show time and carries the min price times 100,
            // truncated: 12.345 becomes "1234".
            ad.biddingSuccess(String.valueOf((int) (getItem().getMinPrice() * 100)));
        }
        ad.show();
    }

    @Override
    public boolean ready() {
        // The && short-circuits, so the Baidu ad's own readiness is consulted only when the base
        // class already reports ready.
        return super.ready() && ad.isReady();
    }

    @Override
    public void onADLoaded() {

    }

    @Override
    public void onAdClick() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidClick();
        }
    }

    @Override
    public void onAdClose() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidClose();
        }
    }

    @Override
    public void onAdFailed(int code, String errMsg) {
        // The show-failure callback given to doHandleAdError forwards the error only when the
        // status is PlayError, so a failure during loading never reaches the listener as a show
        // failure.
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError error = new SAError(code, errMsg);
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            doHandleAdError(error, showFailError -> {
                if (getStatus() == SAAdStatus.PlayError) {
                    getInteractionListener().sa_InterstitialShowFail(showFailError);
                }
            });
        });
        // destroyAd runs outside the locked block, so the Baidu ad is destroyed after this
        // callback whether or not the block's body ran.
        destroyAd();
    }

    @Override
    public void onLpClosed() {

    }

    @Override
    public void onNoAd(int code, String errMsg) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError error = new SAError(code, errMsg);
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            doHandleAdError(error, null);
        });
        destroyAd();
    }

    @Override
    public void onADExposed() {
        // Only an exposure arriving in WillPlay moves the status to Played and fires show and
        // exposure; a repeat finds Played and is ignored, and clicks and closes are forwarded only
        // after this.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_InterstitialDidShow();
            getInteractionListener().sa_InterstitialDidExposure();
        }
    }

    @Override
    public void onADExposureFailed() {
        if (getStatus() == SAAdStatus.WillPlay) {
            getInteractionListener().sa_InterstitialShowFail(SAError.EXPOSURE_FAIL_ERROR);
        }
    }

    @Override
    public void onAdCacheSuccess() {
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }
            doHandleAdSuccess();
        });
    }

    @Override
    public void onAdCacheFailed() {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError error = SAError.MATERIAL_LOAD_FAIL_ERROR;
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            doHandleAdError(error, null);
        });
        destroyAd();
    }

    @Override
    public void onVideoDownloadSuccess() {

    }

    @Override
    public void onVideoDownloadFailed() {

    }

    private void destroyAd() {
        if (ad != null) {
            ad.destroy();
        }
    }
}
