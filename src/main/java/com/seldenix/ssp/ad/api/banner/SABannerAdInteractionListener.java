/*
 * Events after a banner loads: shown, clicked, closed, or an error with code and message.
 */
package com.seldenix.ssp.ad.api.banner;

public interface SABannerAdInteractionListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdError(int code, String msg);
}
