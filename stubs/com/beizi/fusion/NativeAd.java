// Stand-in of the Beizi ad service SDK (plain, for running the project without the partner SDK): the express feed ad; a load answers the placeholder view (shown when on screen, click, 关闭).
package com.beizi.fusion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import standin.partner.StandInAd;

public class NativeAd {
    /** The stand-in's one error code: the request could not be served. */
    static final int REQUEST_ERROR = 1;
    private final Context context;
    private final StandInAd ad;
    private View view;
    private int width, height;

    /**
     * timeoutMillis and count are ignored in this stub. The Beizi SDK uses them to bound the
     * request.
     */
    public NativeAd(Context context, String adUnitId, NativeAdListener listener, long timeoutMillis, int count) {
        this.context = context;
        ad = new StandInAd(adUnitId, new StandInAd.Events() {
            @Override public void loaded() {
                view = ad.view(NativeAd.this.context, "关闭", null);
                view.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : -1, height > 0 ? height : -2));
                listener.onAdLoaded(view);
            }
            @Override public void failed(String msg) { listener.onAdFailed(REQUEST_ERROR); }
            @Override public void shown() { listener.onAdShown(); }
            @Override public void clicked() { listener.onAdClick(); }
            @Override public void closed(boolean completed) {
                listener.onAdClosed(view);
                listener.onAdClosed();
            }
        });
    }

    public void loadAd(float width, float height) {
        this.width = (int) width;
        this.height = (int) height;
        ad.load();
    }

    public void destroy() {
        ad.destroy();
    }
}
