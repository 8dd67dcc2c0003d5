// Stand-in of the Baidu ad service SDK (plain, for running the project without it): reward video; a placeholder page over the resumed activity: shown = show, click = click, 播放完成 = play-through and reward, 关闭 = close.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import standin.adsdk.PlaceholderAds;

public class RewardVideoAd {
    private final String codeId;
    private final RewardVideoAdListener listener;
    private boolean ready;
    private float played;

    public RewardVideoAd(Context context, String codeId, RewardVideoAdListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    /**
     * setBidFloor and biddingSuccess do nothing in this stub. The Baidu SDK passes the floor and
     * reports the won price.
     */
    public void setBidFloor(int floor) {
    }

    public void load() {
        PlaceholderAds.answer(() -> {
            if (PlaceholderAds.invalid(codeId)) {
                listener.onAdFailed("empty code id");
                return;
            }
            ready = true;
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        });
    }

    public String getECPMLevel() {
        return PlaceholderAds.priceText(codeId);
    }

    public boolean isReady() {
        return ready;
    }

    public void biddingSuccess(String price) {
    }

    public void show() {
        FrameLayout page = PlaceholderAds.showPage(PlaceholderAds.resumedActivity(), listener::onAdShow, listener::onAdClick);
        if (page == null) {
            listener.onAdFailed("no activity to show in");
            return;
        }
        ready = false;
        PlaceholderAds.control(page, "播放完成", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, () -> {
            played = 1f;
            listener.playCompletion();
            listener.onRewardVerify(true);
        });
        // In this stub the play scale is 0 until 播放完成 is tapped and 1 after that, with nothing in
        // between. The Baidu SDK reports the fraction actually played.
        PlaceholderAds.closeControl(page, "关闭", () -> listener.onAdClose(played));
    }

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onAdLoaded();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdSkip(float playScale);

        void onRewardVerify(boolean valid);
    }
}
