// Stand-in of the Sigmob ad service SDK (plain, for running the project without the partner SDK): the interstitial; show puts the placeholder over the resumed activity (click, 关闭); its ecpm is the price set for the placement.
package com.sigmob.windad.newInterstitial;

import com.sigmob.windad.WindAdError;

import java.util.HashMap;
import java.util.Map;

import standin.adsdk.PlaceholderAds;
import standin.partner.StandInAd;

public class WindNewInterstitialAd {
    private final StandInAd ad;
    private WindNewInterstitialAdListener listener;

    public WindNewInterstitialAd(WindNewInterstitialAdRequest request) {
        String id = request.placementId;
        ad = new StandInAd(id, new StandInAd.Events() {
            @Override public void loaded() { listener.onInterstitialAdLoadSuccess(id); }
            @Override public void failed(String msg) { listener.onInterstitialAdLoadError(new WindAdError(WindAdError.REQUEST_ERROR, msg), id); }
            @Override public void shown() { listener.onInterstitialAdShow(id); }
            @Override public void clicked() { listener.onInterstitialAdClicked(id); }
            @Override public void closed(boolean completed) { listener.onInterstitialAdClosed(id); }
            @Override public void showFailed(String msg) { listener.onInterstitialAdShowError(new WindAdError(WindAdError.REQUEST_ERROR, msg), id); }
        });
    }

    public void setWindNewInterstitialAdListener(WindNewInterstitialAdListener listener) {
        this.listener = listener;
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

    public void show(HashMap<String, String> options) {
        ad.show(PlaceholderAds.resumedActivity(), "关闭", null);
    }
}
