// Stand-in of the Oneway ad service SDK (plain, for running the project without the partner SDK): the interstitial; show puts the placeholder over the activity (click, 播放完成, 关闭).
package mobi.oneway.export.Ad;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;
import standin.partner.StandInAd;

public class OWInterstitialAd {
    private final StandInAd ad;

    public OWInterstitialAd(Activity activity, String placementId, OWInterstitialAdListener listener) {
        ad = new StandInAd(placementId, new StandInAd.Events() {
            @Override public void loaded() { listener.onAdReady(); }
            @Override public void failed(String msg) { listener.onSdkError(OnewaySdkError.LOAD_ERROR, msg); }
            @Override public void shown() { listener.onAdShow(placementId); }
            @Override public void clicked() { listener.onAdClick(placementId); }
            @Override public void completed() { listener.onAdFinish(placementId, OnewayAdCloseType.COMPLETED, ""); }
            @Override public void closed(boolean completed) {
                if (!completed) listener.onAdFinish(placementId, OnewayAdCloseType.SKIPPED, "");
                listener.onAdClose(placementId, completed ? OnewayAdCloseType.COMPLETED : OnewayAdCloseType.SKIPPED);
            }
            @Override public void showFailed(String msg) { listener.onSdkError(OnewaySdkError.SHOW_ERROR, msg); }
        });
    }

    public void loadAd() {
        ad.load();
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void show(Activity activity) {
        ad.show(activity, "关闭", "播放完成");
    }

    public void destory() {
        ad.destroy();
    }
}
