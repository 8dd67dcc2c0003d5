/*
 * Splash events: shown, clicked, skipped, or display time run out.
 */
package com.seldenix.ssp.ad.api.splash;

public interface SASplashAdInteractionListener {
    void onAdShow();

    void onAdClick();

    void onAdSkip();

    void onAdTimeOver();
}
