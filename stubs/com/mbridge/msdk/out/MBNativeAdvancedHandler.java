// Stand-in of the MTG ad service SDK (plain, for running the project without the partner SDK): the express native ad; a load fills its view group with the placeholder (impression when on screen, click, 关闭).
package com.mbridge.msdk.out;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.partner.StandInAd;

public class MBNativeAdvancedHandler {
    private final FrameLayout adView;
    private final StandInAd ad;
    private NativeAdvancedAdListener listener;
    private String token;

    public MBNativeAdvancedHandler(Activity activity, String placementId, String unitId) {
        MBridgeIds ids = new MBridgeIds(placementId, unitId);
        adView = new FrameLayout(activity);
        ad = new StandInAd(unitId, new StandInAd.Events() {
            @Override public void loaded() {
                adView.removeAllViews();
                adView.addView(ad.view(adView.getContext(), "关闭", null));
                listener.onLoadSuccessed(ids);
            }
            @Override public void failed(String msg) { listener.onLoadFailed(ids, msg); }
            @Override public void shown() { listener.onLogImpression(ids); }
            @Override public void clicked() { listener.onClick(ids); }
            @Override public void closed(boolean completed) { listener.onClose(ids); }
        });
    }

    /**
     * This method and autoLoopPlay, setCloseButtonState, onResume and onPause have empty bodies in
     * this stub, so they change nothing (the 关闭 control is always added); the real SDK applies
     * them to the ad view and its video.
     */
    public void setPlayMuteState(int state) {
    }

    public void setCloseButtonState(MBMultiStateEnum state) {
    }

    public void setNativeViewSize(int width, int height) {
        adView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public void autoLoopPlay(int mode) {
    }

    public ViewGroup getAdViewGroup() {
        return adView;
    }

    public void setAdListener(NativeAdvancedAdListener listener) {
        this.listener = listener;
    }

    public void loadByToken(String token) {
        this.token = token == null ? "" : token;
        ad.load(this.token);
    }

    public void load() {
        ad.load();
    }

    public void onResume() {
    }

    public boolean isReady(String token) {
        return ad.isReady() && token != null && token.equals(this.token);
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void release() {
        ad.destroy();
        adView.removeAllViews();
    }

    public void onPause() {
    }
}
