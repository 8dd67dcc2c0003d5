// Stand-in of the KS ad service SDK (plain, for running the project without it): a full-screen video ad.
package com.kwad.sdk.api;

import android.app.Activity;

public interface KsFullScreenVideoAd {
    int getECPM();

    boolean isAdEnable();

    void setBidEcpm(int ecpm);

    void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config);

    void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);

    interface FullScreenVideoAdInteractionListener {
        void onPageDismiss();

        void onSkippedVideo();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onAdClicked();

        void onVideoPlayStart();
    }
}
