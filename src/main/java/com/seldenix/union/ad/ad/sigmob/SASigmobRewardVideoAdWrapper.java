/*
 * Wraps a Sigmob rewarded video for the union framework's bid, load, price and show flow. Each
 * load creates a new request and ad for the slot, starts loading, attaches this class as the
 * listener and arms a timeout. Load success, preload failure and load error finish through
 * opWithLock with their test-and-set blocks. Playback callbacks are gated on status: play start
 * moves WillPlay to Played, and play end, click, close and reward go to the interaction listener
 * only while Played. A play error during WillPlay sets PlayError.
 */
package com.seldenix.union.ad.ad.sigmob;

import android.app.Activity;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.reward.RewardVideoAd2;
import com.seldenix.union.ad.util.StringUtils;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

import java.util.HashMap;

public class SASigmobRewardVideoAdWrapper extends RewardVideoAd2 implements WindRewardVideoAdListener {
    /**
     * Recreated on each doLoadAd; price, readiness and show act on the current one.
     */
    private WindRewardVideoAd ad;

    @Override
    public void doBidAd() {
        reportAdRequestStage();
        doLoadAd();
    }

    @Override
    public void doLoadAd() {
        WindRewardAdRequest request = new WindRewardAdRequest(getSlotId(), null, null);
        ad = new WindRewardVideoAd(request);
        ad.loadAd();
        ad.setWindRewardVideoAdListener(this);
        // The bid timeout applies while bidding, the load timeout otherwise.
        long timeout = isBidding() ? getBidTimeout() : getLoadTimeout();
        startTimeoutTimer(timeout,
                defaultTimerTestAndSetBlock(), (ignored) ->
                        doHandleAdTimeout());
    }

    @Override
    public AdPrice doGetPrice() {
        // A blank eCPM string means no price is available.
        String priceStr = ad.getEcpm();
        if (StringUtils.isBlank(priceStr)) {
            return null;
        } else {
            // The eCPM is parsed as an integer, e.g. "120" gives 120.0 and a second AdPrice value
            // of 1.2.
            float price = Integer.parseInt(priceStr);
            return new AdPrice(price, price / 100);
        }
    }

    @Override
    public boolean ready() {
        // The framework's own state and Sigmob's readiness must both hold.
        return super.ready() && ad.isReady();
    }


    @Override
    public void doShow(Activity activity) {
        if (isBidding()) {
            // When bidding, the win is reported before show, with AUCTION_PRICE equal to the
            // minimum price times 100 and truncated to int, e.g. 1.2 becomes 120.
            ad.sendWinNotificationWithInfo(new HashMap<String, Object>() {{
                put("AUCTION_PRICE", (int) (getItem().getMinPrice() * 100f));
            }});
        }
        ad.show(null);
    }


    @Override
    public void onRewardAdLoadSuccess(String placementId) {
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            // The success stage is reported only if the status is Bidded here; doHandleAdSuccess
            // runs either way.
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }
            doHandleAdSuccess();
        });
    }

    @Override
    public void onRewardAdPreLoadSuccess(String placementId) {

    }

    @Override
    public void onRewardAdPreLoadFail(String placementId) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            // A failed preload is reported as MATERIAL_LOAD_FAIL_ERROR and handled like a load
            // failure.
            SAError error = SAError.MATERIAL_LOAD_FAIL_ERROR;
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            doHandleAdError(error, null);
        });
    }

    @Override
    public void onRewardAdPlayStart(String placementId) {
        // Only a start while WillPlay counts: the status becomes Played, then show and exposure
        // are reported in that order.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_rewardVideoDidShow();
            getInteractionListener().sa_rewardVideoDidExposure();
        }
    }

    @Override
    public void onRewardAdPlayEnd(String placementId) {
        // Play end, click and close are forwarded only once play start has set Played.
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidPlayFinish();
        }
    }

    @Override
    public void onRewardAdClicked(String placementId) {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidClick();
        }
    }

    @Override
    public void onRewardAdClosed(String placementId) {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidClose();
        }
    }

    @Override
    public void onRewardAdRewarded(WindRewardInfo rewardInfo, String s) {
        if (getStatus() == SAAdStatus.Played) {
            // Sigmob's reward flag is passed on as true or false, and only while Played.
            if (rewardInfo.isReward()) {
                getInteractionListener().sa_rewardVideoDidRewardEffective(true);
            } else {
                getInteractionListener().sa_rewardVideoDidRewardEffective(false);
            }
        }
    }

    @Override
    public void onRewardAdLoadError(WindAdError error, String placementId) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError sdkError = new SAError(error.getErrorCode(), error.getMessage());
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(sdkError);
            }
            doHandleAdError(sdkError, null);
        });
    }

    @Override
    public void onRewardAdPlayError(WindAdError error, String placementId) {
        // From WillPlay, a play error also sets PlayError, so later Played-gated callbacks are
        // ignored. From Played, only the failure is reported and the status stays Played.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.PlayError);
            getInteractionListener().sa_rewardVideoShowFail(new SAError(error.getErrorCode(), error.getMessage()));
        } else if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoShowFail(new SAError(error.getErrorCode(), error.getMessage()));
        }
    }

}
