/*
 * Wraps a GDT rewarded video ad and acts as its SDK listener, mapping SDK events onto the base
 * class status flow and the interaction listener. Loading creates the SDK ad from the application
 * context and starts a timeout timer. onADLoad and onError settle the outcome through opWithLock
 * and report the response stage only for Bidded or BidError status. After the show, onADShow moves
 * WillPlay to Played, and each later playback event is forwarded only while the status is Played.
 */
package com.seldenix.union.ad.ad.gdt;

import android.app.Activity;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.reward.RewardVideoAd2;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * @描述: 广点通激励视频广告
 **/

public class SAGDTRewardVideoAdWrapper extends RewardVideoAd2 implements RewardVideoADListener {

    private RewardVideoAD ad;

    @Override
    public void doBidAd(){
        reportAdRequestStage();
        doLoadAd();
    }

    @Override
    public void doLoadAd() {
        ad = new RewardVideoAD(YTApplicationUtils.getInstance().getContext(), getSlotId(), this);
        ad.loadAD();
        long timeOut = isBidding() ? getBidTimeout() : getLoadTimeout();
        startTimeoutTimer(
                timeOut,
                defaultTimerTestAndSetBlock(),
                fire -> {
                    doHandleAdTimeout();
                }
        );
    }

    @Override
    public AdPrice doGetPrice() {
        int price = ad.getECPM();
        // A negative eCPM means no price. Otherwise the raw value and the value divided by 100 are
        // kept, for example 1500 gives 1500.0 and 15.0.
        return price < 0 ? null : new AdPrice((float) price, (float) price / 100.0f);
    }

    @Override
    public void doShow(Activity activity) {
        if (isBidding()) {
            ad.sendWinNotification(new HashMap<String, Object>() {
                {
                    // The minimum price is scaled by 100 and truncated, so 12.345 becomes 1234.
                    put("expectCostPrice", (int) (getItem().getMinPrice() * 100));
                }
            });
        }
        ad.showAD(activity);
    }

    @Override
    public boolean ready() {
        // Both the base class check and the SDK's own validity check must hold.
        return super.ready() && ad.isValid();
    }

    @Override
    public void onADLoad() {
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            SAAdStatus status = getStatus();
            if (status == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }
            doHandleAdSuccess();
        });
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onADShow() {
        // Only a show in the WillPlay state counts. This switch to Played is what lets the other
        // playback callbacks reach the listener.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_rewardVideoDidShow();
        }
    }

    @Override
    public void onADExpose() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidExposure();
        }
    }

    @Override
    public void onReward(Map<String, Object> map) {
        if (getStatus() == SAAdStatus.Played) {
            // The reward is reported as effective without reading the map.
            getInteractionListener().sa_rewardVideoDidRewardEffective(true);
        }
    }

    @Override
    public void onADClick() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidClick();
        }
    }

    @Override
    public void onVideoComplete() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidPlayFinish();
        }
    }

    @Override
    public void onADClose() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidClose();
        }
    }

    @Override
    public void onError(AdError adError) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError error = new SAError(adError.getErrorCode(), adError.getErrorMsg());
            SAAdStatus status = getStatus();
            if (status == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            // This callback reports a show failure only if the status is PlayError when it runs.
            doHandleAdError(error, callbackerror -> {
                if (getStatus() == SAAdStatus.PlayError) {
                    getInteractionListener().sa_rewardVideoShowFail(callbackerror);
                }
            });
        });
    }
}
