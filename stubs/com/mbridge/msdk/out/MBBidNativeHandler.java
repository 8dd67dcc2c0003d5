// Stand-in of the MTG ad service SDK (plain, for running the project without the partner SDK): the self-render ad loaded from a bid token.
package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;

import java.util.List;
import java.util.Map;

public class MBBidNativeHandler {
    private final MBNativeHandler handler;

    public MBBidNativeHandler(Map<String, Object> properties, Context context) {
        handler = new MBNativeHandler(properties, context);
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        handler.setAdListener(listener);
    }

    public void bidLoad(String token) {
        handler.ad.load(token == null ? "" : token);
    }

    public void setTrackingListener(NativeListener.NativeTrackingListener listener) {
        handler.setTrackingListener(listener);
    }

    public void registerView(View view, Campaign campaign) {
        handler.registerView(view, campaign);
    }

    public void registerView(View view, List<View> clickViews, Campaign campaign) {
        handler.registerView(view, clickViews, campaign);
    }
}
