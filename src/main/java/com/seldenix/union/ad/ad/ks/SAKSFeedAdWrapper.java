/*
 * Adapts one loaded KS express feed ad to the shared ExpressFeedAd contract. The constructor
 * registers the wrapper as the ad's interaction listener, so show, click and dislike events come
 * back through the callbacks below. Price and view are read straight from the wrapped ad, and
 * rendering reports success right after applying the sound and bid settings. The show callback
 * moves the status from WillPlay to Played, and the click and dislike callbacks forward only once
 * that has happened.
 */
package com.seldenix.union.ad.ad.ks;

import android.view.View;

import com.seldenix.union.ad.feed.ExpressFeedAd;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.core.SAAdStatus;
import com.kwad.sdk.api.KsFeedAd;

public class SAKSFeedAdWrapper extends ExpressFeedAd implements KsFeedAd.AdInteractionListener {

    private KsFeedAd feedAd;

    public SAKSFeedAdWrapper(KsFeedAd feedAd) {
        this.feedAd = feedAd;
        feedAd.setAdInteractionListener(this);

    }

    @Override
    public AdPrice doGetPrice() {
        // A negative eCPM means no price and yields null; otherwise the integer is kept as is and
        // also divided by 100, so 250 gives AdPrice(250, 2.5).
        int price = feedAd.getECPM();
        if (price < 0) return null;
        return new AdPrice((float) price, (float) price / 100f);
    }

    @Override
    public void doRender() {
        feedAd.setVideoSoundEnable(!isMuted());
        if (isBidding()) {
            float minPrice = getItem().getMinPrice();
            // The minimum price is scaled by 100 and truncated, not rounded, so 1.239 becomes
            // 123.9 and then 123.
            feedAd.setBidEcpm((int) Float.valueOf(minPrice * 100).longValue());
        }
        getInteractionListener().sa_feedAdRenderSuccess();
    }

    @Override
    public View getAdView() {
        return feedAd.getFeedView(getActivity());
    }

    @Override
    public void onDownloadTipsDialogDismiss() {

    }

    @Override
    public void onAdClicked() {
        if (getStatus() == SAAdStatus.Played && getInteractionListener() != null) {
            getInteractionListener().sa_feedAdDidClick();
        }
    }

    @Override
    public void onAdShow() {
        // Only the WillPlay to Played transition fires show and exposure, so a repeated onAdShow
        // after the status is Played forwards nothing.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            if (getInteractionListener() != null) {
                getInteractionListener().sa_feedAdDidShow();
                getInteractionListener().sa_feedAdDidExposure();
            }
        }
    }

    @Override
    public void onDislikeClicked() {
        if (getStatus() == SAAdStatus.Played && getInteractionListener() != null) {
            getInteractionListener().sa_feedAdDidClose();
        }
    }

    @Override
    public void onDownloadTipsDialogShow() {

    }

}
