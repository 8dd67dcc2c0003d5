/*
 * Holds the two listeners a publisher registers on an interstitial ad, on top of the shared
 * AbstractAd behaviour. InterstitialAdImpl reads the interaction listener back through
 * getInteractionListener on its wrapper to raise the show, click and dismiss callbacks.
 */
package com.seldenix.ssp.ad.interstitial;

import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAd;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdInteractionListener;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdVideoListener;
import com.seldenix.ssp.ad.base.AbstractAd;

public abstract class InterstitialAdBase extends AbstractAd implements SAInterstitialAd {

    /**
     * Stays null until set, so each caller checks it for null before any callback.
     */
    private SAInterstitialAdInteractionListener interactionListener = null;
    private SAInterstitialAdVideoListener videoListener = null;

    @Override
    public void setInterstitialAdInteractionListener(SAInterstitialAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void setInterstitialAdVideoListener(SAInterstitialAdVideoListener listener) {
        this.videoListener = listener;
    }

    public SAInterstitialAdInteractionListener getInteractionListener() {
        return interactionListener;
    }

}
