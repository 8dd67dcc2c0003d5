/*
 * Adapts the Baidu reward video SDK ad to the framework's reward ad lifecycle. doBidAd reports the
 * request stage and then runs the same path as doLoadAd, which builds and loads the SDK ad on the
 * main thread while a timeout timer runs. The SDK calls back into this object. Load outcomes
 * (video download success or failure, ad failure) run inside opWithLock with the base class's
 * default test-and-set blocks. Playback events reach the interaction listener only while the
 * status is WillPlay or Played, and onAdShow moves WillPlay to Played.
 */
package com.seldenix.union.ad.ad.baidu;

import android.app.Activity;

import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.reward.RewardVideoAd2;
import com.seldenix.union.ad.util.StringUtils;
import com.baidu.mobads.sdk.api.RewardVideoAd;

/**
 * Adapts the SDK's reward video ad to RewardVideoAd2; the SDK callbacks arrive on this object
 * and are forwarded only when the ad status matches.
 */
public class SABaiduRewardVideoAdWrapper extends RewardVideoAd2 implements RewardVideoAd.RewardVideoAdListener {

    /**
     * Assigned inside the task posted to the main thread, so it stays null until that task runs;
     * doGetPrice, ready and doShow dereference it, so they need the load task to have run first.
     */
    private RewardVideoAd ad;

    @Override
    public void doBidAd() {
        reportAdRequestStage();
        doLoadAd();
    }

    @Override
    public void doLoadAd() {
        YTMainHandlerUtils.safePostAtMainHandler(() -> {
            ad = new RewardVideoAd(YTApplicationUtils.getInstance().getContext(), getSlotId(), this);
            // A floor is set only when bidding with a positive max price, truncated to int, so
            // 12.9 becomes 12.
            if (isBidding() && getItem().getMaxPrice() > 0) {
                ad.setBidFloor((int)getItem().getMaxPrice());
            }
            ad.load();
        });

        // The timer starts as soon as the load task is posted, so its period counts from the
        // request; bidding uses the bid timeout, plain loading the load timeout.
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), (__) -> {
            doHandleAdTimeout();
        });
    }

    @Override
    public AdPrice doGetPrice() {
        // The SDK gives eCPM as a numeric string and a blank value yields no price; "1500" gives
        // AdPrice(1500, 15.0), and a non-numeric string makes parseInt throw
        // NumberFormatException.
        String ecpmLevel = ad.getECPMLevel();
        if (StringUtils.isBlank(ecpmLevel)) {
            return null;
        }
        int ecpm = Integer.parseInt(ecpmLevel);
        return new AdPrice(ecpm, ecpm / 100f);
    }

    @Override
    public boolean ready() {
        // Both the base state and the SDK's own readiness must hold.
        return super.ready() && ad.isReady();
    }

    @Override
    public void doShow(Activity activity) {
        if (isBidding()) {
            // Before showing a won bid the SDK is told the price as min price times 100,
            // truncated, the inverse of the division in doGetPrice: 15.5 becomes "1550".
            ad.biddingSuccess(String.valueOf((int)(getItem().getMinPrice() * 100)));
        }
        ad.show();
    }

    // RewardVideoAdListener

    @Override
    public void onAdShow() {
        // Only the first show from WillPlay moves to Played and fires show and exposure together;
        // later calls fire nothing.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_rewardVideoDidShow();
            getInteractionListener().sa_rewardVideoDidExposure();
        }
    }

    @Override
    public void onAdClick() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidClick();
        }
    }

    @Override
    public void onAdClose(float v) {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidClose();
        }
    }

    @Override
    public void onAdFailed(String s) {
       opWithLock(defaultFailureTestAndSetBlock(), () -> {
           // 2 when the failure happened while playing, 1 otherwise
           int errorType = getStatus() == SAAdStatus.PlayError ? 2 : 1;
           SAError error = new SAError(errorType, s);
           // The response-failure stage is reported only for a failed bid.
           if (getStatus() == SAAdStatus.BidError) {
               reportAdResponseFailureStage(error);
           }
           // The callback passed to doHandleAdError calls the show-failure listener only when the
           // failure happened during playback.
           doHandleAdError(error, showError -> {
               if (getStatus() == SAAdStatus.PlayError) {
                   getInteractionListener().sa_rewardVideoShowFail(showError);
               }
           });
       });
    }

    /**
     * Load success is signalled from onVideoDownloadSuccess instead, once the video is downloaded.
     */
    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onVideoDownloadSuccess() {
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            // A won bid first reports the response-success stage, then success is handled for both
            // bid and load.
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }
            doHandleAdSuccess();
        });
    }

    @Override
    public void onVideoDownloadFailed() {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError error = SAError.MATERIAL_LOAD_FAIL_ERROR;
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            doHandleAdError(error, null);
        });
    }

    @Override
    public void playCompletion() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidPlayFinish();
        }
    }

    @Override
    public void onAdSkip(float v) {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidSkip();
        }
    }

    @Override
    public void onRewardVerify(boolean valid) {
        // The SDK's validity flag is passed through unchanged.
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidRewardEffective(valid);
        }
    }
}
