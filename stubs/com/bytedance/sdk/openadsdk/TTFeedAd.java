// Stand-in of the GroMore feed ad (plain ad-service stand-in).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

public interface TTFeedAd {
    void render();

    void setExpressRenderListener(MediationExpressRenderListener listener);

    View getAdView();

    void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback);
}
