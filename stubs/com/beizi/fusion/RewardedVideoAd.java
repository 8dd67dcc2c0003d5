// Stand-in of the Beizi ad service SDK (plain, for running the project without the partner SDK): the reward video; show puts the placeholder over the activity (click, 领取奖励 = play-through and reward, 关闭).
package com.beizi.fusion;

import android.app.Activity;
import android.content.Context;

import standin.partner.StandInAd;

public class RewardedVideoAd {
    private final StandInAd ad;

    public RewardedVideoAd(Context context, String adUnitId, RewardedVideoAdListener listener, long timeoutMillis, int orientation) {
        ad = new StandInAd(adUnitId, new StandInAd.Events() {
            @Override public void loaded() { listener.onRewardedVideoAdLoaded(); }
            @Override public void failed(String msg) { listener.onRewardedVideoAdFailedToLoad(NativeAd.REQUEST_ERROR); }
            @Override public void shown() { listener.onRewardedVideoAdShown(); }
            @Override public void clicked() { listener.onRewardedVideoClick(); }
            @Override public void completed() {
                listener.onRewardedVideoComplete();
                listener.onRewarded();
            }
            @Override public void closed(boolean completed) { listener.onRewardedVideoAdClosed(); }
            @Override public void showFailed(String msg) { listener.onRewardedVideoAdFailedToLoad(NativeAd.REQUEST_ERROR); }
        });
    }

    public void loadAd() {
        ad.load();
    }

    public boolean isLoaded() {
        return ad.isReady();
    }

    public void showAd(Activity activity) {
        ad.show(activity, "关闭", "领取奖励");
    }

    public void destroy() {
        ad.destroy();
    }
}
