/*
 * Wraps one express feed ad made by the feed loader and forwards its render, show, click and
 * dislike events to the feed interaction listener. The constructor registers this object for the
 * ad's interaction callbacks at once. doRender renders the ad and then attaches the dislike
 * callback, which needs the activity.
 */
package com.seldenix.union.ad.ad.csj;

import android.view.View;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.ExpressFeedAd;
import com.seldenix.union.ad.model.AdPrice;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class SACSJFeedAdWrapper extends ExpressFeedAd implements TTNativeExpressAd.AdInteractionListener {
    private TTNativeExpressAd expressAd;

    public SACSJFeedAdWrapper(TTNativeExpressAd ad) {
        super();
        this.expressAd = ad;
        // Registering here means every interaction and render callback of the wrapped ad reaches
        // this object.
        expressAd.setExpressInteractionListener(this);
    }

    @Override
    public void doRender() {
        expressAd.render();
        // The dislike callback is attached at render time, not in the constructor, because it uses
        // getActivity(), and the loader sets the activity only after construction.
        addDislikeListener();
    }

    @Override
    public View getAdView() {
        return expressAd.getExpressAdView();
    }

    // TTNativeExpressAd.AdInteractionListener 实现

    @Override
    public void onAdClicked(View view, int i) {
        if (getStatus() == SAAdStatus.Played && getInteractionListener() != null) {
            getInteractionListener().sa_feedAdDidClick();
        }
    }

    @Override
    public void onAdShow(View view, int i) {
        // The WillPlay to Played change happens once, so show and exposure are reported once even
        // if onAdShow repeats.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            if (getInteractionListener() != null) {
                getInteractionListener().sa_feedAdDidShow();
                getInteractionListener().sa_feedAdDidExposure();
            }
        }
    }

    @Override
    public void onRenderFail(View view, String s, int i) {
        if (getInteractionListener() != null) {
            getInteractionListener().sa_feedAdRenderFailure(new SAError(i, s));
        }
    }

    @Override
    public void onRenderSuccess(View view, float v, float v1) {
        if (getInteractionListener() != null) {
            getInteractionListener().sa_feedAdRenderSuccess();
        }
    }

    private void addDislikeListener() {
        expressAd.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s, boolean b) {
                // A dislike choice is reported as a close, only for an ad already shown.
                if (getStatus() == SAAdStatus.Played && getInteractionListener() != null) {
                    getInteractionListener().sa_feedAdDidClose();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }
        });
    }

    @Override
    public AdPrice doGetPrice() {
        return null;
    }

    @Override
    public void onAdDismiss() {

    }
}
