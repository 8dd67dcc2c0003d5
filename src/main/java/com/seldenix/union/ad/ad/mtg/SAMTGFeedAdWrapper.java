/*
 * Wraps an MBridge native advanced handler and its view as an express feed ad. The constructor
 * takes the bid token, the bid response, the handler and the view. doRender sends the win notice
 * when bidding and reports render success. ready, pause, resume and destroy pass through to the
 * handler. The impression, click and close methods move the status from WillPlay to Played and
 * forward events to the interaction listener.
 */
package com.seldenix.union.ad.ad.mtg;

import android.view.View;
import android.view.ViewGroup;

import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.ExpressFeedAd;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBNativeAdvancedHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;

import java.lang.ref.WeakReference;

public class SAMTGFeedAdWrapper extends ExpressFeedAd {

    private String bidToken;
    private BidResponsed bidResponse;
    private MBNativeAdvancedHandler advancedHandler;
    private ViewGroup adView;

    public SAMTGFeedAdWrapper(String bidToken, BidResponsed bidResponse, MBNativeAdvancedHandler advancedHandler, ViewGroup adView) {
        this.bidToken = bidToken;
        this.bidResponse = bidResponse;
        this.advancedHandler = advancedHandler;
        this.adView = adView;
    }

    @Override
    public AdPrice doGetPrice() {
        // bidResponse must be non-null here. The first value is the bid in cents, the second the
        // ecpm: a "usd" price is multiplied by 6.8, so "2" gives 1360 and 13.6.
        float price = Float.parseFloat(bidResponse.getPrice());
        float cPrice = price;
        if ("usd".equalsIgnoreCase(bidResponse.getCur())) {
            cPrice = price * 6.8f;
        }
        return new AdPrice(SAMTGUtils.transformPrice(bidResponse), cPrice);
    }

    @Override
    public void doRender() {
        // The win notice is sent only for bidding ads, and before the render-success callback.
        if (isBidding()) {
            bidResponse.sendWinNotice(getActivity());
        }
        // The SDK is given only a weak reference to the activity for its dialogs, so this call
        // does not keep the activity alive.
        MBridgeSDKFactory.getMBridgeSDK().updateDialogWeakActivity(new WeakReference<>(getActivity()));

        if (getInteractionListener() != null) {
            getInteractionListener().sa_feedAdRenderSuccess();
        }

        addLifecycleListener();
    }

    @Override
    public View getAdView() {
        // Each call resumes the handler before returning the view.
        advancedHandler.onResume();
        return this.adView;
    }

    @Override
    public boolean ready() {
        // Bidding ads check readiness for their own bid token, and both the base check and the
        // handler must report ready.
        boolean flag = isBidding() ? advancedHandler.isReady(bidToken) : advancedHandler.isReady();
        return super.ready() && flag;
    }

    @Override
    public void destroy() {
        if (advancedHandler != null) {
            advancedHandler.release();
        }
    }

    @Override
    public void pause() {
        if (advancedHandler != null) {
            advancedHandler.onPause();
        }
    }

    @Override
    public void resume() {
        if (advancedHandler != null) {
            advancedHandler.onResume();
        }
    }

    public void onLogImpression(MBridgeIds mBridgeIds) {
        // Show and exposure fire once, on the first impression that arrives while the status is
        // WillPlay.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            if (getInteractionListener() != null) {
                getInteractionListener().sa_feedAdDidShow();
                getInteractionListener().sa_feedAdDidExposure();
            }
        }
    }

    public void onClick(MBridgeIds mBridgeIds) {
        // Clicks are forwarded only once the impression has set Played.
        if (getStatus() == SAAdStatus.Played) {
            if (getInteractionListener() != null) getInteractionListener().sa_feedAdDidClick();
        }
    }

    public void onClose(MBridgeIds mBridgeIds) {
        // Close follows the same rule: only a Played ad reports it.
        if (getStatus() == SAAdStatus.Played) {
            if (getInteractionListener() != null) getInteractionListener().sa_feedAdDidClose();
        }
    }
}
