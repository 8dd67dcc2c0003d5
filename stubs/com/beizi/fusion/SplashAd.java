// Stand-in of the Beizi ad service SDK (plain, for running the project without the partner SDK): the splash; show puts the placeholder in the code's container (click, 跳过 closes it).
package com.beizi.fusion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import standin.partner.StandInAd;

public class SplashAd {
    private final StandInAd ad;

    public SplashAd(Context context, View skipView, String adUnitId, AdListener listener, long timeoutMillis) {
        ad = new StandInAd(adUnitId, new StandInAd.Events() {
            @Override public void loaded() { listener.onAdLoaded(); }
            @Override public void failed(String msg) { listener.onAdFailedToLoad(NativeAd.REQUEST_ERROR); }
            @Override public void shown() { listener.onAdShown(); }
            @Override public void clicked() { listener.onAdClicked(); }
            @Override public void closed(boolean completed) { listener.onAdClosed(); }
            @Override public void showFailed(String msg) { listener.onAdFailedToLoad(NativeAd.REQUEST_ERROR); }
        });
    }

    public void loadAd(int width, int height) {
        ad.load();
    }

    public void show(ViewGroup container) {
        ad.show(container, "跳过");
    }

    public void cancel(Context context) {
        ad.destroy();
    }
}
