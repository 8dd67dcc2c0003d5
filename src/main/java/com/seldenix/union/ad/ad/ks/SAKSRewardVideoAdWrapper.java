/*
 * Loads one rewarded video through the KsAdSDK load manager and plays it, turning the SDK's
 * playback callbacks into interaction listener events. doBidAd reports the request stage and then
 * takes the same path as doLoadAd, which parses the slot id, issues the request and arms a timeout
 * timer. A loaded ad is kept in the ad field, which doGetPrice, ready and doShow read, and this
 * wrapper registers itself as that ad's interaction listener. Playback events are forwarded only
 * after onVideoPlayStart has moved the status from WillPlay to Played.
 */
package com.seldenix.union.ad.ad.ks;

import android.app.Activity;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.reward.RewardVideoAd2;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;

public class SAKSRewardVideoAdWrapper extends RewardVideoAd2 implements KsRewardVideoAd.RewardAdInteractionListener {

    private KsRewardVideoAd ad;

    @Override
    public void doBidAd() {
        reportAdRequestStage();

        doLoadAd();
    }

    @Override
    public void doLoadAd() {
        // A slot id that does not parse as a long fails at once through handleKSFailure, with no
        // request sent and no timer started.
        long slotId0 = 0;
        try {
            slotId0 = Long.parseLong(getSlotId());
        } catch (Exception e) {
            handleKSFailure(SAError.INVALID_SLOT_ID_ERROR);
            return;
        }

        KsScene scene = new KsScene.Builder(slotId0).adNum(1).build();

        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                SAError taError = new SAError(code, message);
                handleKSFailure(taError);
            }

            @Override
            public void onRewardVideoResult(List<KsRewardVideoAd> list) {

            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                // A null or empty result counts as NO_AVAILABLE_AD; otherwise only the first ad is
                // kept.
                if (list == null || list.isEmpty()) {
                    SAError taError = SAError.NO_AVAILABLE_AD;
                    handleKSFailure(taError);
                    return;
                }
                ad = list.get(0);
                opWithLock(defaultSuccessTestAndSetBlock(), () -> {
                    // The response success stage is reported only when the status is Bidded, and
                    // the listener is attached before doHandleAdSuccess runs.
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
            // The timer delay is the bid timeout when bidding and the load timeout otherwise.
            doHandleAdTimeout();
        });
    }

    @Override
    public AdPrice doGetPrice() {
        int ecpm = ad.getECPM();
        // A negative eCPM yields no price; otherwise the second value is the eCPM divided by 100,
        // so 250 gives 2.5.
        if (ecpm < 0) {
            return null;
        }

        return new AdPrice(ecpm, ecpm / 100.f);
    }

    @Override
    public boolean ready() {
        // The ad is ready only if the base check passes and the SDK also reports the ad as
        // enabled.
        return super.ready() && ad.isAdEnable();
    }

    @Override
    public void doShow(Activity activity) {
        if (isBidding()) {
            // The item's price is multiplied by 100 before it goes to setBidEcpm, so a price of
            // 2.5 becomes 250.
            ad.setBidEcpm((int) Float.valueOf(getItem().getPrice() * 100.0F).longValue());
        }
        // Sound is on only when the wrapper is not muted.
        KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                .videoSoundEnable(!isMuted())
                .build();
        ad.showRewardVideoAd(activity, videoPlayConfig);
    }

    private void handleKSSuccess() {
        ad.setRewardAdInteractionListener(this);
    }

    private void handleKSFailure(SAError error) {
        // Slot id, SDK error and empty-result failures all use this path; the response failure
        // stage is reported only when the status is BidError.
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }

            doHandleAdError(error, null);
        });
    }

    @Override
    public void onAdClicked() {

        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidClick();
        }
    }

    @Override
    public void onPageDismiss() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidClose();
        }
    }

    @Override
    public void onVideoPlayError(int code, int message) {

        if (getStatus() == SAAdStatus.Played) {

            // The SDK passes an integer message, which is turned into text for the SAError.
            getInteractionListener().sa_rewardVideoShowFail(new SAError(code, String.valueOf(message)));
        }
    }

    @Override
    public void onVideoPlayEnd() {
        if (getStatus() == SAAdStatus.Played) {

            getInteractionListener().sa_rewardVideoDidPlayFinish();
        }
    }

    @Override
    public void onVideoSkipToEnd(long l) {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidSkip();
        }
    }

    @Override
    public void onVideoPlayStart() {
        // Only a start seen while the status is WillPlay fires didShow and didExposure, and moving
        // to Played lets the other callbacks forward their events.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_rewardVideoDidShow();
            getInteractionListener().sa_rewardVideoDidExposure();
        }
    }

    @Override
    public void onRewardVerify() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidRewardEffective(true);
        }
    }

    @Override
    public void onRewardStepVerify(int i, int i1) {

    }

    @Override
    public void onExtraRewardVerify(int i) {

    }
}
