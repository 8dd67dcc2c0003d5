/*
 * Wraps the SSP SDK reward video ad for the union layer. doBidAd reports the request stage and
 * then reuses doLoadAd. doLoadAd builds screen-sized params with the mute flag, posts SDK creation
 * and loading to the main handler, and starts the timeout timer. When the SDK load succeeds, this
 * object registers as the ad's interaction listener. Its callbacks then forward to the interaction
 * listener based on status: onAdShow moves WillPlay to Played, and the other playback events
 * require Played.
 */
package com.seldenix.union.ad.ad.youtui;

import android.app.Activity;
import android.content.Context;

import com.seldenix.ssp.ad.api.SAAllianceAd;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.SAAllianceAdSdk;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAd;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdInteractionListener;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.reward.RewardVideoAd2;
import com.seldenix.union.ad.util.ScreenUtils;
import com.seldenix.union.ad.util.StringUtils;

import java.lang.ref.WeakReference;

public class SAYoutuiRewardVideoAdWrapper extends RewardVideoAd2 implements
    SARewardVideoAdLoadListener, SARewardVideoAdInteractionListener {

    /**
     * The activity is held weakly, so getActivity() returns null once it is collected. setActivity
     * must be called first, or getActivity() throws on the null reference.
     */
    private WeakReference<Activity> activityWeakReference;

    private SAAllianceAd ad;
    private SARewardVideoAd rewardVideoAd;

    public Activity getActivity() {
        return activityWeakReference.get();
    }

    public void setActivity(Activity activity) {
        this.activityWeakReference = new WeakReference<>(activity);
    }


    @Override
    public void doBidAd() {
        reportAdRequestStage();
        doLoadAd();
    }

    @Override
    public void doLoadAd() {
        // Screen size is measured from the application context, while the SDK object itself is
        // created with the activity.
        Context context = YTApplicationUtils.getInstance().getContext();
        SAAllianceAdParams adParams = new SAAllianceAdParams();
        adParams.setImageAcceptedWidth(ScreenUtils.getScreenWidth(context));
        adParams.setImageAcceptedHeight(ScreenUtils.getScreenHeight(context));
        adParams.setExpressViewAcceptedWidth(ScreenUtils.getScreenWidth(context));
        adParams.setExpressViewAcceptedHeight(ScreenUtils.getScreenHeight(context));
        adParams.setPosId(getSlotId());
        // The mute flag set by the slot delegate is copied into the request here.
        adParams.setVideoMuted(isMuted());
        YTMainHandlerUtils.safePostAtMainHandler(() -> {
            SAAllianceAd ad = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(getActivity());
            ad.loadSARewardAd(adParams, this);
            // The field is assigned only after loadSARewardAd returns on the main thread.
            // doGetPrice and doShow dereference it, so they need this runnable to have run.
            this.ad = ad;
        });
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), (error) -> {
            doHandleAdTimeout();
        });
    }

    @Override
    public AdPrice doGetPrice() {
        // A blank eCPM gives a null price. Otherwise the integer is divided by 100, so "800" gives
        // AdPrice(800, 8.0f), and a non-integer string throws NumberFormatException.
        String ecpmStr = ad.getECPM();
        if (StringUtils.isBlank(ecpmStr)) {
            return null;
        }
        int ecpm = Integer.parseInt(ecpmStr);
        return new AdPrice(ecpm, ecpm / 100.0f);
    }

    @Override
    public void doShow(Activity activity) {
        // The show goes through the SAAllianceAd object, not through the rewardVideoAd stored by
        // the load callback.
        ad.showRewardAd(activity);
    }

    @Override
    public void onRewardVideoAdLoad(SARewardVideoAd rewardVideoAd) {
        this.rewardVideoAd = rewardVideoAd;
        // The listener is attached before success handling, so show, click and reward events reach
        // this object once it is shown.
        this.rewardVideoAd.setRewardVideoAdInteractionListener(this);
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            // The success stage is reported only in the Bidded status.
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
            // The failure callback reports a show failure to the interaction listener only if the
            // status is PlayError.
            doHandleAdError(error, (p) -> {
                if (getStatus() == SAAdStatus.PlayError) {
                    getInteractionListener().sa_rewardVideoShowFail(p);
                }
            });
        });
    }

    @Override
    public void onAdShow() {
        // Only the first show from WillPlay counts. It sets Played before notifying, so repeated
        // show callbacks are ignored.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_rewardVideoDidShow();
            getInteractionListener().sa_rewardVideoDidExposure();
        }
    }

    @Override
    public void onAdClose() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidClose();
        }
    }

    @Override
    public void onVideoComplete() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidPlayFinish();
        }
    }

    @Override
    public void onVideoError() {
        if (getStatus() == SAAdStatus.Played) {
            // A playback error after exposure is reported as EXPOSURE_FAIL_ERROR, and the SDK
            // gives no detail here.
            getInteractionListener().sa_rewardVideoShowFail(SAError.EXPOSURE_FAIL_ERROR);
        }
    }

    @Override
    public void onAdClick() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidClick();
        }
    }

    @Override
    public void onRewardVerify() {
        if (getStatus() == SAAdStatus.Played) {
            // The reward is always reported as effective (true) whenever the SDK verifies it after
            // exposure.
            getInteractionListener().sa_rewardVideoDidRewardEffective(true);
        }
    }
}
