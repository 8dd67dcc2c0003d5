/*
 * Wraps one SDK feed ad, produced by SAGroFeedLoaderWrapper, as an ExpressFeedAd. doRender starts
 * SDK rendering and installs this object as the render listener, along with a dislike callback.
 * Render results are forwarded as they come. Show moves status from WillPlay to Played once, and
 * clicks and dislike selections are forwarded only in Played status.
 */
package com.seldenix.union.ad.ad.gro;

import android.view.View;

import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.ExpressFeedAd;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

public class SAGroFeedAdWrapper extends ExpressFeedAd
    implements MediationExpressRenderListener {

    /**
     * Given in the constructor and dereferenced by doRender and getAdView without a null check.
     */
    private TTFeedAd expressAd;

    public SAGroFeedAdWrapper(TTFeedAd ad) {
        expressAd = ad;
    }

    @Override
    public void doRender() {
        expressAd.render();
        // Render callbacks arrive in onRenderSuccess and onRenderFail below.
        expressAd.setExpressRenderListener(this);
        addDislikeListener();
    }

    @Override
    public AdPrice doGetPrice() {
        return null;
    }

    @Override
    public View getAdView() {
        return expressAd.getAdView();
    }

    @Override
    public void onAdClick() {
        // Clicks are forwarded only after the ad has been shown.
        if (getStatus() == SAAdStatus.Played && getInteractionListener() != null) {
            getInteractionListener().sa_feedAdDidClick();
        }
    }

    @Override
    public void onAdShow() {
        // Only the first show in WillPlay status notifies, so repeated show callbacks have no
        // effect.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);

            if (getInteractionListener() != null) {
                getInteractionListener().sa_feedAdDidShow();
                getInteractionListener().sa_feedAdDidExposure();
            }
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
        if (getInteractionListener() != null) {
            getInteractionListener().sa_feedAdRenderSuccess();
        }
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        if (getInteractionListener() != null) {
            getInteractionListener().sa_feedAdRenderFailure(new SAError(code, msg));
        }
    }

    /**
     * Uses the wrapper's activity, so setActivity must have been called before doRender.
     */
    private void addDislikeListener() {
        //设置dislike回调
        expressAd.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Choosing a dislike option reports a close only for a shown ad; showing or
                // cancelling the dialog reports nothing.
                if (getStatus() == SAAdStatus.Played && getInteractionListener() != null) {
                    getInteractionListener().sa_feedAdDidClose();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
