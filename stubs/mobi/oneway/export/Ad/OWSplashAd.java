// Stand-in of the Oneway ad service SDK (plain, for running the project without the partner SDK): the splash; show puts the placeholder in the code's container (click, 跳过 finishes it).
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.view.ViewGroup;

import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewaySdkError;
import standin.partner.StandInAd;

public class OWSplashAd {
    private final StandInAd ad;

    /**
     * In this stub timeoutMillis is ignored, so a splash load never times out, unlike the Oneway
     * SDK, which gives up after that time.
     */
    public OWSplashAd(Activity activity, String placementId, OWSplashAdListener listener, long timeoutMillis) {
        ad = new StandInAd(placementId, new StandInAd.Events() {
            @Override public void loaded() { listener.onAdReady(); }
            @Override public void failed(String msg) { listener.onAdError(OnewaySdkError.LOAD_ERROR, msg); }
            @Override public void shown() { listener.onAdShow(); }
            @Override public void clicked() { listener.onAdClick(); }
            @Override public void closed(boolean completed) { listener.onAdFinish(); }
            @Override public void showFailed(String msg) { listener.onAdError(OnewaySdkError.SHOW_ERROR, msg); }
        });
    }

    public void loadSplashAd() {
        ad.load();
    }

    public void showSplashAd(ViewGroup container) {
        ad.show(container, "跳过");
    }

    public void destory() {
        ad.destroy();
    }
}
