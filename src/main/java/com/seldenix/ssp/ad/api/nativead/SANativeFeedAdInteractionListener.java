/*
 * Native feed events: shown, clicked, rendered into a view, or a render failure with code and
 * message.
 */
package com.seldenix.ssp.ad.api.nativead;

import android.view.View;

public interface SANativeFeedAdInteractionListener {
    void onAdShow();

    void onAdClick();

    void onRenderSuccess(View view);

    void onRenderFail(int code, String msg);
}
