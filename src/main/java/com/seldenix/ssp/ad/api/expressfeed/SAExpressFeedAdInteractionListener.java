/*
 * Render success passes the finished view to place; render failure carries a code and message
 * instead.
 */
package com.seldenix.ssp.ad.api.expressfeed;

import android.view.View;

public interface SAExpressFeedAdInteractionListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onRenderSuccess(View view);

    void onRenderFail(int code, String msg);
}
