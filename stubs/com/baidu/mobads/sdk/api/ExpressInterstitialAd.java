// Stand-in of the Baidu ad service SDK (plain, for running the project without it): interstitial; shows a placeholder page over the resumed activity: shown = exposure, click = click, 关闭 = close.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.FrameLayout;

import standin.adsdk.PlaceholderAds;

public class ExpressInterstitialAd {
    private static final int INVALID_CODE_ID = 1040001, NO_ACTIVITY = 1040002;
    private final String codeId;
    private ExpressInterstitialListener listener;
    private boolean ready;

    public ExpressInterstitialAd(Context context, String codeId) {
        this.codeId = codeId;
    }

    /**
     * setBidFloor and biddingSuccess do nothing in this stub. The Baidu SDK passes the floor and
     * reports the won price.
     */
    public void setBidFloor(int floor) {
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        PlaceholderAds.answer(() -> {
            if (PlaceholderAds.invalid(codeId)) {
                listener.onNoAd(INVALID_CODE_ID, "empty code id");
                return;
            }
            ready = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public String getECPMLevel() {
        return PlaceholderAds.priceText(codeId);
    }

    public void biddingSuccess(String price) {
    }

    public void show() {
        FrameLayout page = PlaceholderAds.showPage(PlaceholderAds.resumedActivity(), listener::onADExposed, listener::onAdClick);
        if (page == null) {
            listener.onAdFailed(NO_ACTIVITY, "no activity to show in");
            return;
        }
        ready = false;
        PlaceholderAds.closeControl(page, "关闭", listener::onAdClose);
    }

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        ready = false;
    }
}
