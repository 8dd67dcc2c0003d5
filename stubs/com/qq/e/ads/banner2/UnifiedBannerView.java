// Stand-in of the GDT ad service SDK (plain, for running the project without it): banner view: a placeholder; shown = exposure, click = click, 关闭 = close.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import standin.adsdk.PlaceholderAds;

public class UnifiedBannerView extends FrameLayout {
    private final String codeId;
    private final UnifiedBannerADListener listener;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String codeId, UnifiedBannerADListener listener) {
        super(activity);
        this.codeId = codeId;
        this.listener = listener;
        PlaceholderAds.dress(this, listener::onADClicked);
        PlaceholderAds.control(this, "关闭", Gravity.TOP | Gravity.END, listener::onADClosed);
    }

    public void loadAD() {
        PlaceholderAds.answer(() -> {
            if (PlaceholderAds.invalid(codeId)) {
                listener.onNoAD(new AdError(4001, "empty code id"));
                return;
            }
            PlaceholderAds.whenShown(this, listener::onADExposure);
            listener.onADReceive();
        });
    }

    public int getECPM() {
        return PlaceholderAds.price(codeId);
    }

    public boolean isValid() {
        return !destroyed;
    }

    /**
     * Only marks the view invalid in this stub; the real SDK also releases the ad.
     */
    public void destroy() {
        destroyed = true;
    }
}
