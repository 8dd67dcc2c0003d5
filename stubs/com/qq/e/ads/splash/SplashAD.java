// Stand-in of the GDT ad service SDK (plain, for running the project without it): splash; shows a placeholder in the container: shown = present/exposure, click = click, 跳过 = dismissed.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import java.util.Map;

import standin.adsdk.PlaceholderAds;

public class SplashAD {
    /** How long a fetched splash stays valid. */
    private static final long VALID_MS = 30 * 60 * 1000L;
    private final String codeId;
    private final SplashADListener listener;
    private long expireTimestamp;

    /**
     * fetchDelay is ignored here, whereas the GDT SDK uses it as the fetch timeout.
     */
    public SplashAD(Context context, String codeId, SplashADListener listener, int fetchDelay) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        PlaceholderAds.answer(() -> {
            if (PlaceholderAds.invalid(codeId)) {
                listener.onNoAD(new AdError(4001, "empty code id"));
                return;
            }
            expireTimestamp = System.currentTimeMillis() + VALID_MS;
            listener.onADLoaded(expireTimestamp);
        });
    }

    public void fetchFullScreenAdOnly() {
        fetchAdOnly();
    }

    public int getECPM() {
        return PlaceholderAds.price(codeId);
    }

    public boolean isValid() {
        return System.currentTimeMillis() < expireTimestamp;
    }

    /**
     * This does nothing, whereas the GDT SDK reports the win to its server.
     */
    public void sendWinNotification(Map<String, Object> info) {
    }

    public void showAd(ViewGroup container) {
        FrameLayout ad = PlaceholderAds.placeholder(container.getContext(), listener::onADClicked);
        PlaceholderAds.control(ad, "跳过", Gravity.TOP | Gravity.END, listener::onADDismissed);
        PlaceholderAds.whenShown(ad, () -> {
            listener.onADPresent();
            listener.onADExposure();
        });
        expireTimestamp = 0;
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showFullScreenAd(ViewGroup container) {
        showAd(container);
    }
}
