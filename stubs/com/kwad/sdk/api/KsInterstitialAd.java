// Stand-in of the KS ad service SDK (plain, for running the project without it): an interstitial ad.
package com.kwad.sdk.api;

import android.app.Activity;

public interface KsInterstitialAd {
    int getECPM();

    void setBidEcpm(int ecpm);

    void showInterstitialAd(Activity activity, KsVideoPlayConfig config);

    void setAdInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onSkippedAd();
    }
}
