// Stand-in of the GDT ad service SDK (plain, for running the project without it): reward video; a placeholder page over the activity: shown = show/exposure, click = click, 播放完成 = play-through and reward, 关闭 = close.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import standin.adsdk.PlaceholderAds;

public class RewardVideoAD {
    private final String codeId;
    private final RewardVideoADListener listener;
    private boolean loaded;

    public RewardVideoAD(Context context, String codeId, RewardVideoADListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAD() {
        PlaceholderAds.answer(() -> {
            if (PlaceholderAds.invalid(codeId)) {
                listener.onError(new AdError(4001, "empty code id"));
                return;
            }
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public int getECPM() {
        return PlaceholderAds.price(codeId);
    }

    /**
     * This does nothing, whereas the GDT SDK reports the win to its server.
     */
    public void sendWinNotification(Map<String, Object> info) {
    }

    public void showAD(Activity activity) {
        FrameLayout page = PlaceholderAds.showPage(activity, () -> {
            listener.onADShow();
            listener.onADExpose();
        }, listener::onADClick);
        if (page == null) {
            listener.onError(new AdError(5002, "no activity to show in"));
            return;
        }
        loaded = false;
        PlaceholderAds.control(page, "播放完成", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, () -> {
            listener.onVideoComplete();
            Map<String, Object> reward = new HashMap<>();
            // The transId here is the code id, whereas the GDT SDK gives a transaction id for each
            // reward.
            reward.put("transId", codeId);
            listener.onReward(reward);
        });
        PlaceholderAds.closeControl(page, "关闭", listener::onADClose);
    }

    public boolean isValid() {
        return loaded;
    }
}
