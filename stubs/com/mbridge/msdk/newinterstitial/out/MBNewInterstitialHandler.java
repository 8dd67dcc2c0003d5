// Stand-in of the MTG ad service SDK (plain, for running the project without the partner SDK): the interstitial; show puts the placeholder over the resumed activity (click, 播放完成, 关闭).
package com.mbridge.msdk.newinterstitial.out;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import standin.adsdk.PlaceholderAds;
import standin.partner.StandInAd;

public class MBNewInterstitialHandler {
    final StandInAd ad;
    private NewInterstitialListener listener;

    public MBNewInterstitialHandler(String placementId, String unitId) {
        MBridgeIds ids = new MBridgeIds(placementId, unitId);
        ad = new StandInAd(unitId, new StandInAd.Events() {
            @Override public void loaded() {
                listener.onLoadCampaignSuccess(ids);
                listener.onResourceLoadSuccess(ids);
            }
            @Override public void failed(String msg) { listener.onResourceLoadFail(ids, msg); }
            @Override public void shown() { listener.onAdShow(ids); }
            @Override public void clicked() { listener.onAdClicked(ids); }
            @Override public void completed() { listener.onVideoComplete(ids); }
            @Override public void closed(boolean completed) { listener.onAdClose(ids, new RewardInfo(completed)); }
            @Override public void showFailed(String msg) { listener.onShowFail(ids, msg); }
        });
    }

    /**
     * Ignored in this stub; the real handler mutes or unmutes the video by this flag.
     */
    public void playVideoMute(int mute) {
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        ad.load();
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void show() {
        ad.show(PlaceholderAds.resumedActivity(), "关闭", "播放完成");
    }
}
