// Stand-in of the MTG ad service SDK (plain, for running the project without the partner SDK): the reward video; show puts the placeholder over the resumed activity (click, 领取奖励 = play-through, 关闭).
package com.mbridge.msdk.out;

import com.mbridge.msdk.video.bt.module.b.g;

import standin.adsdk.PlaceholderAds;
import standin.partner.StandInAd;

public class MBRewardVideoHandler {
    final StandInAd ad;
    private g listener;

    public MBRewardVideoHandler(String placementId, String unitId) {
        MBridgeIds ids = new MBridgeIds(placementId, unitId);
        ad = new StandInAd(unitId, new StandInAd.Events() {
            @Override public void loaded() {
                listener.onLoadSuccess(ids);
                listener.onVideoLoadSuccess(ids);
            }
            @Override public void failed(String msg) { listener.onVideoLoadFail(ids, msg); }
            @Override public void shown() { listener.onAdShow(ids); }
            @Override public void clicked() { listener.onVideoAdClicked(ids); }
            @Override public void completed() { listener.onVideoComplete(ids); }
            @Override public void closed(boolean completed) { listener.onAdClose(ids, new RewardInfo(completed)); }
            @Override public void showFailed(String msg) { listener.onShowFail(ids, msg); }
        });
    }

    /**
     * Empty in this stub, so the mute flag is ignored; the real SDK plays the video muted or not.
     */
    public void playVideoMute(int mute) {
    }

    public void setRewardVideoListener(g listener) {
        this.listener = listener;
    }

    public void load() {
        ad.load();
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void show() {
        ad.show(PlaceholderAds.resumedActivity(), "关闭", "领取奖励");
    }
}
