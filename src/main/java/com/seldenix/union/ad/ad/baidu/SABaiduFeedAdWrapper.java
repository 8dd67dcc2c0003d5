/*
 * Adapts one Baidu express response to the shared feed ad. The constructor registers the wrapper
 * for interaction and dislike events, the price comes from the ECPM level string, and render
 * reports a bid win before asking the SDK to render. Show, click and close callbacks follow the
 * WillPlay to Played status step and are skipped when no listener is set.
 */
package com.seldenix.union.ad.ad.baidu;

import android.view.View;

import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.ExpressFeedAd;
import com.seldenix.union.ad.util.StringUtils;
import com.baidu.mobads.sdk.api.ExpressResponse;

public class SABaiduFeedAdWrapper extends ExpressFeedAd implements ExpressResponse.ExpressInteractionListener, ExpressResponse.ExpressDislikeListener {

    private ExpressResponse expressResponse;

    public SABaiduFeedAdWrapper(ExpressResponse expressResponse) {
        this.expressResponse = expressResponse;
        expressResponse.setInteractionListener(this);
        expressResponse.setAdDislikeListener(this);
    }

    @Override
    public AdPrice doGetPrice() {
        // A blank ECPM level means no price, and a non-numeric one makes parseInt throw
        // NumberFormatException.
        String price = expressResponse.getECPMLevel();
        if (StringUtils.isBlank(price)) {
            return null;
        }
        float value;
        // Keeps the raw value and one hundredth of it, so "250" gives AdPrice(250, 2.5).
        return new AdPrice(value = Integer.parseInt(price), value / 100.f);
    }

    @Override
    public void doRender() {
        if (isBidding()) {
            // Sends the minimum price times 100, truncated: 3.456 becomes "345".
            expressResponse.biddingSuccess(String.valueOf((int) (getItem().getMinPrice() * 100)));
        }
        expressResponse.render();
    }

    @Override
    public View getAdView() {
        return expressResponse.getExpressAdView();
    }

    @Override
    public boolean ready() {
        // Also requires the SDK to still report the response as available.
        return super.ready() && expressResponse.isAdAvailable();
    }

    @Override
    public void onAdExposed() {
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            if (getInteractionListener() != null) {
                getInteractionListener().sa_feedAdDidShow();
                getInteractionListener().sa_feedAdDidExposure();
            }
        }
    }

    @Override
    public void onAdClick() {
        if (getStatus() == SAAdStatus.Played && getInteractionListener() != null) {
            getInteractionListener().sa_feedAdDidClick();
        }
    }

    @Override
    public void onAdUnionClick() {

    }

    @Override
    public void onAdRenderSuccess(View view, float width, float height) {
        if (getInteractionListener() != null) {
            getInteractionListener().sa_feedAdRenderSuccess();
        }
    }

    @Override
    public void onAdRenderFail(View view, String message, int code) {
        if (getInteractionListener() != null) {
            // The SDK's message and code are not passed on; the listener always gets the fixed
            // render failure error.
            getInteractionListener().sa_feedAdRenderFailure(SAError.RENDER_FAIL_ERROR);
        }
    }

    @Override
    public void onDislikeWindowShow() {

    }

    @Override
    public void onDislikeItemClick(String reason) {
        // Choosing a dislike reason counts as a close, but only after the ad has been shown.
        if (getStatus() == SAAdStatus.Played && getInteractionListener() != null) {
            getInteractionListener().sa_feedAdDidClose();
        }
    }

    @Override
    public void onDislikeWindowClose() {

    }
}
