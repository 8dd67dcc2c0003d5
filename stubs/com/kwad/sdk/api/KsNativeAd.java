// Stand-in of the KS ad service SDK (plain, for running the project without it): a self-render ad.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * Self-render ad interface with material getters, an ECPM value, view registration that takes a
 * per-view integer map, and a video view.
 */
public interface KsNativeAd {
    List<KsImage> getImageList();

    int getMaterialType();

    int getInteractionType();

    String getAppName();

    String getProductName();

    float getAppScore();

    String getCorporationName();

    String getAppPrivacyUrl();

    String getAppIconUrl();

    String getAdDescription();

    String getAdSourceLogoUrl(int type);

    int getECPM();

    void registerViewForInteraction(Activity activity, ViewGroup container, Map<View, Integer> clickViews, AdInteractionListener listener);

    View getVideoView(Context context, KsAdVideoPlayConfig config);

    interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }
}
