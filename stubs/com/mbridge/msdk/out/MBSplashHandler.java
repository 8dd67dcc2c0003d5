// Stand-in of the MTG ad service SDK (plain, for running the project without the partner SDK): the splash; show puts the placeholder in the code's container (click, 跳过 dismisses it).
package com.mbridge.msdk.out;

import android.view.ViewGroup;

import standin.partner.StandInAd;

public class MBSplashHandler {
    /** The request type told with the load answers: a preload. */
    private static final int PRELOAD = 1;
    /** The dismiss type told when the user skips. */
    private static final int SKIPPED = 1;
    private final StandInAd ad;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private final MBridgeIds ids;
    private String token;

    public MBSplashHandler(String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
        ad = new StandInAd(unitId, new StandInAd.Events() {
            @Override public void loaded() { loadListener.onLoadSuccessed(ids, PRELOAD); }
            @Override public void failed(String msg) { loadListener.onLoadFailed(ids, msg, PRELOAD); }
            @Override public void shown() { showListener.onShowSuccessed(ids); }
            @Override public void clicked() { showListener.onAdClicked(ids); }
            // Every close is told as a skip, since this stub runs no countdown and never calls
            // onAdTick; the real splash ticks and dismisses itself when its time runs out.
            @Override public void closed(boolean completed) { showListener.onDismiss(ids, SKIPPED); }
            @Override public void showFailed(String msg) { showListener.onShowFailed(ids, msg); }
        });
    }

    /**
     * Ignored in this stub, so no load ever times out; the real SDK fails a load that runs past
     * this time.
     */
    public void setLoadTimeOut(long millis) {
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        showListener = listener;
    }

    public void preLoadByToken(String token) {
        this.token = token == null ? "" : token;
        ad.load(this.token);
    }

    public void preLoad() {
        ad.load();
    }

    public boolean isReady(String token) {
        return ad.isReady() && token != null && token.equals(this.token);
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void show(ViewGroup container, String token) {
        if (token == null || !token.equals(this.token)) showListener.onShowFailed(ids, "bid token does not match");
        else ad.show(container, "跳过");
    }

    public void show(ViewGroup container) {
        ad.show(container, "跳过");
    }

    public void onDestroy() {
        ad.destroy();
    }
}
