// Stand-in of the Baidu ad service SDK (plain, for running the project without it): splash; shows a placeholder in the container: shown = present, click = click, 跳过 = dismissed.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.adsdk.PlaceholderAds;

public class SplashAd {
    private final String codeId;
    private final SplashInteractionListener listener;
    private FrameLayout view;

    public SplashAd(Context context, String codeId, SplashInteractionListener listener) {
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
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public String getECPMLevel() {
        return PlaceholderAds.priceText(codeId);
    }

    public void biddingSuccess(String price) {
    }

    public void show(ViewGroup container) {
        view = PlaceholderAds.placeholder(container.getContext(), listener::onAdClick);
        // Here the splash is dismissed only by tapping 跳过. The Baidu splash also dismisses itself
        // when its countdown ends.
        PlaceholderAds.control(view, "跳过", Gravity.TOP | Gravity.END, listener::onAdDismissed);
        PlaceholderAds.whenShown(view, listener::onAdPresent);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void destroy() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
