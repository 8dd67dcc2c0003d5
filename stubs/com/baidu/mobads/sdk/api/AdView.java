// Stand-in of the Baidu ad service SDK (plain, for running the project without it): banner view: a placeholder that loads once its listener is set; shown = show, click = click, 关闭 = close.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.json.JSONObject;

import standin.adsdk.PlaceholderAds;

public class AdView extends RelativeLayout {
    private final String codeId;
    private AdViewListener listener;

    public AdView(Context context, String codeId) {
        super(context);
        this.codeId = codeId;
        FrameLayout face = PlaceholderAds.placeholder(context, () -> listener.onAdClick(new JSONObject()));
        PlaceholderAds.control(face, "关闭", Gravity.TOP | Gravity.END, () -> listener.onAdClose(new JSONObject()));
        addView(face, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
        PlaceholderAds.answer(() -> {
            if (PlaceholderAds.invalid(codeId)) {
                listener.onAdFailed("empty code id");
                return;
            }
            PlaceholderAds.whenShown(this, () -> listener.onAdShow(new JSONObject()));
            listener.onAdReady(this);
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
