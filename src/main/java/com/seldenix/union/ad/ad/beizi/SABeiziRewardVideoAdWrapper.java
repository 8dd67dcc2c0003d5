/*
 * Wraps the Beizi SDK rewarded video in the RewardVideoAd2 lifecycle. doLoadAd builds and loads
 * the SDK ad on the main handler and starts a load timeout. The SDK reports back through the
 * listener methods this class implements. Load success and failure run inside opWithLock with
 * default test-and-set blocks, the same family of guard passed to the timeout timer. Playback
 * callbacks reach the interaction listener only once onRewardedVideoAdShown has moved the status
 * to Played. doGetPrice returns null and doBidAd does nothing.
 */
package com.seldenix.union.ad.ad.beizi;

import android.app.Activity;
import android.content.Context;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.reward.RewardVideoAd2;
import com.beizi.fusion.RewardedVideoAd;
import com.beizi.fusion.RewardedVideoAdListener;

import java.lang.ref.WeakReference;

/**
 * 激励视频包装对象
 *
 */
public class SABeiziRewardVideoAdWrapper extends RewardVideoAd2 implements RewardedVideoAdListener {
    /**
     * Assigned inside the task that doLoadAd posts to the main handler, so it stays null until
     * that task runs.
     */
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Held weakly so the wrapper does not keep the activity alive; getActivity returns null once
     * the activity has been collected.
     */
    private WeakReference<Activity> activityWeakReference;

    public Activity getActivity() {
        return activityWeakReference.get();
    }

    public void setActivity(Activity activity) {
        this.activityWeakReference = new WeakReference<>(activity);
    }

    @Override
    public AdPrice doGetPrice() {
        return null;
    }

    @Override
    public void doBidAd() {

    }

    @Override
    public void doLoadAd() {
        // The SDK object is created and loaded on the main thread. The timer below starts right
        // after the post, so the timeout counts from the request rather than from when this task
        // runs.
        YTMainHandlerUtils.safePostAtMainHandler(() -> {
            Context context = YTApplicationUtils.getInstance().getContext();
            // Passing this as the listener routes every SDK callback into the on* methods below.
            this.rewardedVideoAd = new RewardedVideoAd(context, getSlotId(), this, getLoadTimeout(), 1);
            this.rewardedVideoAd.loadAd();
        });
        startTimeoutTimer(getLoadTimeout(), defaultTimerTestAndSetBlock(), err -> {
            doHandleAdTimeout();
        });
    }

    /**
     * 广告是否可以展示了
     */
    @Override
    public boolean ready() {
        // Both the base-class state and the SDK's own loaded flag must agree before the ad counts
        // as showable.
        return super.ready() && rewardedVideoAd.isLoaded();
    }

    @Override
    public void doShow(Activity activity) {
        rewardedVideoAd.showAd(activity);
    }

    private void destroyAd() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
        }
    }

    @Override
    public void onRewarded() {
        // The reward is forwarded, always marked effective, only while the ad is in the Played
        // state.
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidRewardEffective(true);
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError error = new SAError(errorCode, "load fail");
            // The failure stage is reported only when the status is BidError at this point.
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            // A show failure is raised to the listener only if the error handling has left the
            // status at PlayError.
            doHandleAdError(error, it -> {
                if (getStatus() == SAAdStatus.PlayError) {
                    getInteractionListener().sa_rewardVideoShowFail(it);
                }
            });
        });
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            // The success stage is reported only when the status is Bidded at this point.
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }
            doHandleAdSuccess();
        });
    }

    @Override
    public void onRewardedVideoAdShown() {
        // Only the first shown callback finds WillPlay. It moves the status to Played and fires
        // both show and exposure, so a repeated callback does nothing.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_rewardVideoDidShow();
            getInteractionListener().sa_rewardVideoDidExposure();
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidClose();
        }
    }

    @Override
    public void onRewardedVideoClick() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidClick();
        }
    }

    @Override
    public void onRewardedVideoComplete() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidPlayFinish();
        }
    }

}
