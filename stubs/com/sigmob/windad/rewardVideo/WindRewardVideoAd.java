// Stand-in of the Sigmob ad service SDK (plain, for running the project without the partner SDK): the reward video; show puts the placeholder over the resumed activity (click, 领取奖励 = play-through and reward, 关闭).
package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.WindAdError;

import java.util.HashMap;
import java.util.Map;

import standin.adsdk.PlaceholderAds;
import standin.partner.StandInAd;

public class WindRewardVideoAd {
    private final StandInAd ad;
    private WindRewardVideoAdListener listener;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        String id = request.placementId;
        ad = new StandInAd(id, new StandInAd.Events() {
            @Override public void loaded() { listener.onRewardAdLoadSuccess(id); }
            @Override public void failed(String msg) { listener.onRewardAdLoadError(new WindAdError(WindAdError.REQUEST_ERROR, msg), id); }
            @Override public void shown() { listener.onRewardAdPlayStart(id); }
            @Override public void clicked() { listener.onRewardAdClicked(id); }
            @Override public void completed() {
                listener.onRewardAdPlayEnd(id);
                listener.onRewardAdRewarded(new WindRewardInfo(true), id);
            }
            @Override public void closed(boolean completed) { listener.onRewardAdClosed(id); }
            @Override public void showFailed(String msg) { listener.onRewardAdPlayError(new WindAdError(WindAdError.REQUEST_ERROR, msg), id); }
        });
    }

    public void loadAd() {
        ad.load();
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public String getEcpm() {
        return ad.price();
    }

    public boolean isReady() {
        return ad.isReady();
    }

    /** The stand-in's server keeps no auction records, so the notice goes nowhere. */
    public void sendWinNotificationWithInfo(Map<String, Object> info) {
    }

    public void show(HashMap<String, String> options) {
        ad.show(PlaceholderAds.resumedActivity(), "关闭", "领取奖励");
    }
}
