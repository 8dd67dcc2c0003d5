// Stand-in of the Baidu ad service SDK (plain, for running the project without it): a self-render ad.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

/**
 * Self-render ad interface declaring its material getters, click registration and bid report.
 */
public interface NativeResponse {
    String getImageUrl();

    List<String> getMultiPicUrls();

    String getVideoUrl();

    String getIconUrl();

    int getAdActionType();

    String getBrandName();

    String getAppPrivacyLink();

    String getTitle();

    String getDesc();

    String getActButtonString();

    String getBaiduLogoUrl();

    String getECPMLevel();

    void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener);

    void biddingSuccess(String price);

    interface AdInteractionListener {
        void onAdClick();

        void onAdUnionClick();

        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();
    }
}
