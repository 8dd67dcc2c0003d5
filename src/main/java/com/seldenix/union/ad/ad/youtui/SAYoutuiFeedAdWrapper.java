/*
 * Adapts one express feed ad from the alliance SDK to the union ExpressFeedAd type. The
 * constructor registers the wrapper as the ad's interaction listener, so render, show, click and
 * close events arrive here and become the app's sa_feedAd callbacks. onRenderSuccess captures the
 * rendered view, which getAdView then serves and doRender announces again.
 */
package com.seldenix.union.ad.ad.youtui;

import android.view.View;

import com.seldenix.ssp.ad.api.SAAllianceAd;
import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAd;
import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAdInteractionListener;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.ExpressFeedAd;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.util.StringUtils;

public class SAYoutuiFeedAdWrapper extends ExpressFeedAd implements SAExpressFeedAdInteractionListener {

    /**
     * The loader's SDK handle, shared with sibling ads; used here only to read the ECPM.
     */
    private SAAllianceAd ad;
    private SAExpressFeedAd feedAd;
    /**
     * Null until the SDK reports a successful render.
     */
    private View adView;

    public SAYoutuiFeedAdWrapper(SAExpressFeedAd feedAd, SAAllianceAd ad) {
        this.feedAd = feedAd;
        this.ad = ad;
        feedAd.setExpressFeedAdInteractionListener(this);
    }

    @Override
    public AdPrice doGetPrice() {
        String ecpm = ad.getECPM();
        if (StringUtils.isEmpty(ecpm)) {
            return null;
        }
        // Same conversion as the banner: ECPM "800" gives AdPrice(800, 8.0).
        int price = Integer.parseInt(ecpm);
        return new AdPrice(price, price / 100f);
    }


    /**
     * The SDK draws the card as soon as it is loaded, before the app's listener is set: announce
     * that render to the app now that it asks.
     */
    @Override
    public void doRender() {
        // If the SDK has not rendered yet, nothing is announced here; the later onRenderSuccess
        // call notifies the listener itself.
        if (adView != null) {
            onRenderSuccess(adView);
        }
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public void onAdClick() {
        if (getStatus() == SAAdStatus.Played && getInteractionListener() != null) {
            getInteractionListener().sa_feedAdDidClick();
        }
    }

    @Override
    public void onAdShow() {
        // Only the first show after WillPlay moves the ad to Played and fires show and exposure;
        // click and close need Played.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            if (getInteractionListener() != null) {
                getInteractionListener().sa_feedAdDidShow();
                getInteractionListener().sa_feedAdDidExposure();
            }
        }
    }

    @Override
    public void onAdClose() {
        if (getStatus() == SAAdStatus.Played && getInteractionListener() != null) {
            getInteractionListener().sa_feedAdDidClose();
        }
    }

    @Override
    public void onRenderFail(int code, String msg) {
        if (getInteractionListener() != null) {
            getInteractionListener().sa_feedAdRenderFailure(new SAError(code, msg));
        }
    }

    @Override
    public void onRenderSuccess(View view) {
        // The view is stored before notifying, so getAdView already returns it while the listener
        // runs.
        adView = view;
        if (getInteractionListener() != null) {
            getInteractionListener().sa_feedAdRenderSuccess();
        }
    }
}
