/*
 * Wraps a Sigmob interstitial so the union framework can bid for it, load it, price it and show
 * it. Each load builds a new request and ad for the slot, makes this class its listener and starts
 * a timeout timer. Sigmob's load callbacks then end the load through opWithLock, each path passing
 * its own test-and-set block, as the timeout timer also does. After a show, status-gated callbacks
 * move the ad from WillPlay to Played and forward show, exposure, click, close and show-failure
 * events to the interaction listener.
 */
package com.seldenix.union.ad.ad.sigmob;

import android.app.Activity;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.interstitial.InterstitialAd;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.util.StringUtils;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdListener;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdRequest;

import java.util.HashMap;

public class SASigmobInterstitialAdWrapper extends InterstitialAd implements WindNewInterstitialAdListener {
    /**
     * Replaced on every doLoadAd; price, readiness and show all act on the latest one.
     */
    private WindNewInterstitialAd interstitialAd;

    @Override
    public void doBidAd() {
        reportAdRequestStage();
        doLoadAd();
    }

    @Override
    public void doLoadAd() {
        // Only the slot id is passed; the other two request arguments are null.
        WindNewInterstitialAdRequest request = new WindNewInterstitialAdRequest(getSlotId(), null, null);
        interstitialAd = new WindNewInterstitialAd(request);
        interstitialAd.setWindNewInterstitialAdListener(this);
        interstitialAd.loadAd();
        // The bid timeout applies while bidding, the load timeout otherwise.
        long timeout = isBidding() ? getBidTimeout() : getLoadTimeout();
        startTimeoutTimer(timeout,
                defaultTimerTestAndSetBlock(), (ignored) ->
                        doHandleAdTimeout());
    }

    @Override
    public AdPrice doGetPrice() {
        // Sigmob returns the eCPM as a string; a blank one means there is no price.
        String priceStr = interstitialAd.getEcpm();
        if (StringUtils.isBlank(priceStr)) {
            return null;
        } else {

            // The string is parsed as an integer and widened to float, e.g. "250" gives 250.0, and
            // the second AdPrice value is then 2.5.
            float price = Integer.parseInt(priceStr);

            return new AdPrice(price, price / 100);
        }
    }

    @Override
    public boolean ready() {
        // Both the framework's own state and Sigmob's readiness must hold.
        return super.ready() && interstitialAd.isReady();
    }

    @Override
    public void doShowAtActivity(Activity activity) {
        if (isBidding()) {
            // When bidding, Sigmob is sent a win notification before show, with AUCTION_PRICE set
            // to the item's minimum price times 100 and truncated to int, e.g. 2.5 becomes 250.
            interstitialAd.sendWinNotificationWithInfo(new HashMap<String, Object>() {{
                put("AUCTION_PRICE", (int) (getItem().getMinPrice() * 100f));
            }});
        }
        interstitialAd.show(null);
    }

    @Override
    public void onInterstitialAdLoadSuccess(String placementId) {
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            // The success stage is reported only if the status is Bidded at this point;
            // doHandleAdSuccess runs either way.
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }
            doHandleAdSuccess();
        });
    }

    @Override
    public void onInterstitialAdPreLoadSuccess(String placementId) {

    }

    @Override
    public void onInterstitialAdPreLoadFail(String placementId) {
        // A failed preload is handled like a load failure, with NO_AVAILABLE_AD as the error.
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError saError = SAError.NO_AVAILABLE_AD;
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(saError);
            }
            doHandleAdError(saError, null);
        });
    }

    @Override
    public void onInterstitialAdShow(String placementId) {
        // Only a show while WillPlay counts: the status becomes Played, then show and exposure are
        // reported in that order.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_InterstitialDidShow();
            getInteractionListener().sa_InterstitialDidExposure();
        }
    }

    @Override
    public void onInterstitialAdClicked(String placementId) {
        // Clicks and closes are forwarded only once a show has set Played.
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidClick();
        }
    }

    @Override
    public void onInterstitialAdClosed(String placementId) {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidClose();
        }
    }

    @Override
    public void onInterstitialAdLoadError(WindAdError error, String placementId) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError sdkError = new SAError(error.getErrorCode(), error.getMessage());
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(sdkError);
            }
            doHandleAdError(sdkError, null);
        });
    }

    @Override
    public void onInterstitialAdShowError(WindAdError error, String placementId) {
        // A show error is forwarded from WillPlay or Played, and the status is left unchanged.
        if (getStatus() == SAAdStatus.WillPlay || getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialShowFail(new SAError(error.getErrorCode(), error.getMessage()));
        }
    }
}
