// Stand-in of the Baidu ad service SDK (plain, for running the project without it): an express feed ad.
package com.baidu.mobads.sdk.api;

import android.view.View;

public interface ExpressResponse {
    void setInteractionListener(ExpressInteractionListener listener);

    void setAdDislikeListener(ExpressDislikeListener listener);

    String getECPMLevel();

    void biddingSuccess(String price);

    void render();

    View getExpressAdView();

    boolean isAdAvailable();

    interface ExpressInteractionListener {
        void onAdExposed();

        void onAdClick();

        void onAdUnionClick();

        void onAdRenderSuccess(View view, float width, float height);

        void onAdRenderFail(View view, String reason, int code);
    }

    interface ExpressDislikeListener {
        void onDislikeWindowShow();

        void onDislikeItemClick(String reason);

        void onDislikeWindowClose();
    }
}
