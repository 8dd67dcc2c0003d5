/*
 * Interstitial events: shown, clicked, dismissed, an error with code and message, or video
 * skipped.
 */
package com.seldenix.ssp.ad.api.interstitial;

public interface SAInterstitialAdInteractionListener {
    void onAdShow();

    void onAdClick();

    void onAdDismiss();

    void onAdError(int code, String msg);

    void onSkippedVideo();
}
