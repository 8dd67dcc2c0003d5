// Stand-in of the GDT ad service SDK (plain, for running the project without it): interstitial; shows a placeholder page over the activity: shown = open/exposure, click = click, 关闭 = close.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import java.util.Map;

import standin.adsdk.PlaceholderAds;

public class UnifiedInterstitialAD {
    private final String codeId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;

    public UnifiedInterstitialAD(Activity activity, String codeId, UnifiedInterstitialADListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void loadAD() {
        PlaceholderAds.answer(() -> {
            if (PlaceholderAds.invalid(codeId)) {
                listener.onNoAD(new AdError(4001, "empty code id"));
                return;
            }
            loaded = true;
            listener.onADReceive();
            listener.onRenderSuccess();
        });
    }

    public int getECPM() {
        return PlaceholderAds.price(codeId);
    }

    public boolean isValid() {
        return loaded;
    }

    /**
     * Sends nothing in this stub; the real SDK reports the bidding win to its service.
     */
    public void sendWinNotification(Map<String, Object> info) {
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    public void show(Activity activity) {
        FrameLayout page = PlaceholderAds.showPage(activity, () -> {
            listener.onADOpened();
            listener.onADExposure();
        }, listener::onADClicked);
        if (page != null) {
            loaded = false;
            PlaceholderAds.closeControl(page, "关闭", listener::onADClosed);
        }
    }

    public void destroy() {
        loaded = false;
    }
}
