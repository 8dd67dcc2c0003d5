// Stand-in of the Beizi ad service SDK (plain, for running the project without the partner SDK): the self-render ad loader; a load answers one video ad whose container wraps the code's, registered views give click, its ECPM is the price set for the unit.
package com.beizi.fusion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.List;

import standin.adsdk.PlaceholderAds;
import standin.partner.StandInAd;

public class NativeUnifiedAd {
    /** The video material: the ad shows its media. */
    static final int VIDEO = 2;
    private final StandInAd ad;

    /**
     * timeoutMillis and count are ignored here. A load answers exactly one ad, whatever count asks
     * for.
     */
    public NativeUnifiedAd(Context context, String adUnitId, NativeUnifiedAdListener listener, long timeoutMillis, int count) {
        ad = new StandInAd(adUnitId, new StandInAd.Events() {
            @Override public void loaded() { listener.onAdLoaded(new Response(context, listener)); }
            @Override public void failed(String msg) { listener.onAdFailed(NativeAd.REQUEST_ERROR); }
        });
    }

    public boolean isLoaded() {
        return ad.isReady();
    }

    public void loadAd() {
        ad.load();
    }

    private class Response implements NativeUnifiedAdResponse {
        private final FrameLayout container;
        private final NativeUnifiedAdListener listener;

        Response(Context context, NativeUnifiedAdListener listener) {
            container = new FrameLayout(context);
            this.listener = listener;
            PlaceholderAds.whenShown(container, listener::onAdShown);
        }

        @Override public int getMaterialType() { return VIDEO; }
        @Override public String getImageUrl() { return ""; }
        @Override public List<String> getImgList() { return Collections.emptyList(); }
        @Override public String getTitle() { return "广告"; }
        @Override public String getDescription() { return ""; }

        @Override
        public int getECPM() {
            return Math.max(0, PlaceholderAds.price(ad.codeId));
        }

        @Override
        public void registerViewForInteraction(List<View> views) {
            for (View v : views) v.setOnClickListener(x -> listener.onAdClick());
        }

        @Override
        public ViewGroup getViewContainer() {
            return container;
        }
    }
}
