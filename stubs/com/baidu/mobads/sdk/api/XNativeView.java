// Stand-in of the Baidu ad service SDK (plain, for running the project without it): the view a self-render video plays in: a placeholder; shown = playing, 播放完成 = completion.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import standin.adsdk.PlaceholderAds;

public class XNativeView extends RelativeLayout {
    private INativeVideoListener listener;

    public XNativeView(Context context) {
        super(context);
        FrameLayout face = PlaceholderAds.placeholder(context, null);
        PlaceholderAds.control(face, "播放完成", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, () -> listener.onCompletion());
        addView(face, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The ad is ignored here. The Baidu SDK binds this view to that ad's video.
     */
    public void setNativeItem(NativeResponse ad) {
    }

    public void setNativeVideoListener(INativeVideoListener listener) {
        this.listener = listener;
        PlaceholderAds.whenShown(this, listener::onRenderingStart);
    }

    /**
     * render and stop do nothing in this stub. The Baidu SDK starts and stops playback with them.
     */
    public void render() {
    }

    public void pause() {
        if (listener != null) {
            listener.onPause();
        }
    }

    public void stop() {
    }
}
