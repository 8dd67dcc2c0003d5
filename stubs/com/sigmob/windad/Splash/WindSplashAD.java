// Stand-in of the Sigmob ad service SDK (plain, for running the project without the partner SDK): the splash; show puts the placeholder in the code's container (click, 跳过 skips and closes it).
package com.sigmob.windad.Splash;

import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;

import java.util.Map;

import standin.partner.StandInAd;

public class WindSplashAD {
    private final StandInAd ad;

    public WindSplashAD(WindSplashAdRequest request, WindSplashADListener listener) {
        String id = request.placementId;
        ad = new StandInAd(id, new StandInAd.Events() {
            @Override public void loaded() { listener.onSplashAdLoadSuccess(id); }
            @Override public void failed(String msg) { listener.onSplashAdLoadFail(new WindAdError(WindAdError.REQUEST_ERROR, msg), id); }
            @Override public void shown() { listener.onSplashAdShow(id); }
            @Override public void clicked() { listener.onSplashAdClick(id); }
            @Override public void closed(boolean completed) {
                // Skip and close both fire on every close here, whereas the Sigmob SDK reports
                // skip only when the user skips.
                listener.onSplashAdSkip(id);
                listener.onSplashAdClose(id);
            }
            @Override public void showFailed(String msg) { listener.onSplashAdShowError(new WindAdError(WindAdError.REQUEST_ERROR, msg), id); }
        });
    }

    public void loadAd() {
        ad.load();
    }

    public String getEcpm() {
        return ad.price();
    }

    public boolean isReady() {
        return ad.isReady();
    }

    /** The stand-in's server keeps no auction records, so the notice goes nowhere. */
    public void sendWinNotificationWithInfo(Map<String, Object> info) {
    }

    public void show(ViewGroup container) {
        ad.show(container, "跳过");
    }

    public void destroy() {
        ad.destroy();
    }
}
