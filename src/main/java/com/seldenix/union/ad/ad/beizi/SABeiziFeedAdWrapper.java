/*
 * Presents one loaded Beizi express view as a feed ad. The loader relays SDK show, click and close
 * events into onAdShown, onAdClick and onAdClosed, which check the status and notify the listener
 * when one is set. doRender reports success at once because the view arrives already built, and
 * doGetPrice gives no price.
 */
package com.seldenix.union.ad.ad.beizi;

import android.view.View;

import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.ExpressFeedAd;
import com.beizi.fusion.NativeAd;

public class SABeiziFeedAdWrapper extends ExpressFeedAd {

    private final NativeAd nativeAd;
    private final View adView;

    public SABeiziFeedAdWrapper(NativeAd nativeAd, View adView) {
        this.nativeAd = nativeAd;
        this.adView = adView;
    }

    @Override
    public AdPrice doGetPrice() {
        return null;
    }

    @Override
    public void doRender() {
        if (getInteractionListener() != null) {
            getInteractionListener().sa_feedAdRenderSuccess();
        }
    }

    @Override
    public View getAdView() {
        return adView;
    }

    public void onAdShown() {
        // The first show from WillPlay moves the status to Played and sends show and exposure
        // together; close and click are forwarded only once Played.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            if (getInteractionListener() != null) {
                getInteractionListener().sa_feedAdDidShow();
                getInteractionListener().sa_feedAdDidExposure();
            }
        }
    }

    public void onAdClosed() {
        if (getStatus() == SAAdStatus.Played) {
            if (getInteractionListener() != null) {
                getInteractionListener().sa_feedAdDidClose();
            }
        }
    }

    public void onAdClick() {
        if (getStatus() == SAAdStatus.Played) {
            if (getInteractionListener() != null) {
                getInteractionListener().sa_feedAdDidClick();
            }
        }
    }
}
