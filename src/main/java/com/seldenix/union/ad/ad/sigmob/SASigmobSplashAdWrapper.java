/*
 * Adapts a Sigmob splash ad to the SplashAd2 lifecycle. A bid or load creates a WindSplashAD with
 * this object as its listener, starts it and arms a timeout; Sigmob's callbacks then change the
 * status and forward events to the interaction listener. Load results run inside opWithLock with
 * the base class's success and failure test-and-set blocks. The show, click, close and skip
 * callbacks act only when the status matches the expected stage: WillPlay before showing, Played
 * after. Price, readiness and show all read the stored WindSplashAD, so doLoadAd must run first,
 * and the ad is destroyed after a load failure, a show error or a close.
 */
package com.seldenix.union.ad.ad.sigmob;

import android.view.ViewGroup;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.splash.SplashAd2;
import com.seldenix.union.ad.util.StringUtils;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;

import java.util.HashMap;

public class SASigmobSplashAdWrapper extends SplashAd2 implements WindSplashADListener {
    private WindSplashAD windSplashAD;

    @Override
    public void doBidAd() {
        // Bidding reports the request stage first, then takes the same load path as a plain load.
        reportAdRequestStage();
        doLoadAd();
    }

    @Override
    public void doLoadAd() {
        WindSplashAdRequest request = new WindSplashAdRequest(getSlotId(), null, null);
        WindSplashAD ad = new WindSplashAD(request, this);
        ad.loadAd();
        windSplashAD = ad;
        // The bid timeout applies while bidding and the load timeout otherwise. When the timer
        // fires, it passes its own test-and-set block before doHandleAdTimeout runs.
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), i -> {
            doHandleAdTimeout();
        });
    }

    @Override
    public AdPrice doGetPrice() {
        String ecpm = windSplashAD.getEcpm();
        if (StringUtils.isBlank(ecpm)) {
            return null;
        }
        // The eCPM string must hold an integer or parseInt throws. The value is kept as is and
        // also divided by 100, so "250" gives an AdPrice of 250 and 2.5.
        int price = Integer.parseInt(ecpm);
        return new AdPrice(price, price / 100f);
    }

    @Override
    public boolean ready() {
        return super.ready() && windSplashAD.isReady();
    }

    @Override
    public void doShowInContainer(ViewGroup container) {
        if (isBidding()) {
            // AUCTION_PRICE: 胜出的价格
            windSplashAD.sendWinNotificationWithInfo(new HashMap<String, Object>() {{
                // The minimum price is scaled by 100 to match the eCPM unit read in doGetPrice,
                // and the int cast truncates it, so 1.234 becomes 123.
                put("AUCTION_PRICE", (int) (getItem().getMinPrice() * 100));
            }});
        }
        windSplashAD.show(container);
    }

    private void destroyAd() {
        if (windSplashAD != null) {
            windSplashAD.destroy();
        }
    }

    @Override
    public void onSplashAdShow(String placementId) {
        // Only a show callback that arrives in WillPlay moves the ad to Played and fires show plus
        // exposure. A repeated callback finds Played and is ignored.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_splashDidShow();
            getInteractionListener().sa_splashDidExposure();
        }
    }

    @Override
    public void onSplashAdLoadSuccess(String placementId) {
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            // The response-success stage is reported only on the bidding path, where the status is
            // Bidded.
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }
            doHandleAdSuccess();
        });
    }

    @Override
    public void onSplashAdLoadFail(WindAdError error, String placementId) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError saError = new SAError(error.getErrorCode(), error.getMessage());
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(saError);
            }
            doHandleAdError(saError, null);
        });
        // Destroy runs outside the lock, so it happens even when the failure block is skipped
        // because another outcome already won.
        destroyAd();
    }

    @Override
    public void onSplashAdShowError(WindAdError error, String placementId) {
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.PlayError);
            SAError saError = new SAError(error.getErrorCode(), error.getMessage());
            getInteractionListener().sa_splashShowFail(saError);
        }
        destroyAd();
    }

    @Override
    public void onSplashAdClick(String placementId) {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_splashDidClick();
        }
    }

    @Override
    public void onSplashAdClose(String placementId) {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_splashDidTimeOver();
        }
        destroyAd();
    }

    @Override
    public void onSplashAdSkip(String placementId) {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_splashDidSkip();
        }
    }
}
