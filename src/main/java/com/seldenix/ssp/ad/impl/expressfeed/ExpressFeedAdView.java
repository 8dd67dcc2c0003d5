/*
 * Wraps one served express feed ad so the app can receive its rendered card. Rendering is lazy:
 * setting a listener while no card exists asks the owning ExpressFeedAdImpl to render this object,
 * and setting one after the card exists reports the card at once. destroy detaches the card from
 * its parent and drops it, so a listener set after destroy calls owner.render again.
 */
package com.seldenix.ssp.ad.impl.expressfeed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAd;
import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAdInteractionListener;
import com.seldenix.ssp.ad.base.AbstractAd;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.common.AdPlatform;

/**
 * One express feed ad handed to the load listener. The SDK draws its card: setting the interaction
 * listener renders it, and the card reaches the app through onRenderSuccess.
 */
public class ExpressFeedAdView extends AbstractAd implements SAExpressFeedAd {
    final ExpressFeedAdImpl owner;
    final SAAllianceAdData adData;
    SAExpressFeedAdInteractionListener listener;
    Bitmap bitmap;
    View adView;

    ExpressFeedAdView(ExpressFeedAdImpl owner, SAAllianceAdData adData) {
        this.owner = owner;
        this.adData = adData;
    }

    @Override
    public void setExpressFeedAdInteractionListener(SAExpressFeedAdInteractionListener listener) {
        this.listener = listener;
        // A null listener still starts rendering here; only the path with a card already present
        // checks the listener for null.
        if (adView == null) {
            owner.render(this);
        } else if (listener != null) {
            listener.onRenderSuccess(adView);
        }
    }

    @Override
    protected String currentAdPlatformType() {
        return AdPlatform.NMSSP;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only a card attached to a ViewGroup is removed from it; the reference is cleared either
        // way.
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }
}
