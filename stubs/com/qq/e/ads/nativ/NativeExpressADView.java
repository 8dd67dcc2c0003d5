// Stand-in of the GDT ad service SDK (plain, for running the project without it): one express ad view: a placeholder; render answers success, shown = exposure, click = click, 关闭 = close.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

import java.util.Map;

import standin.adsdk.PlaceholderAds;

public class NativeExpressADView extends FrameLayout {
    private final String codeId;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, String codeId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.codeId = codeId;
        this.listener = listener;
        setLayoutParams(new LayoutParams(size.width, size.height));
        PlaceholderAds.dress(this, () -> listener.onADClicked(this));
        PlaceholderAds.control(this, "关闭", Gravity.TOP | Gravity.END, () -> listener.onADClosed(this));
    }

    public AdData getBoundData() {
        return () -> PlaceholderAds.price(codeId);
    }

    /**
     * Sends nothing in this stub; the real SDK reports the bidding win to its service.
     */
    public void sendWinNotification(Map<String, Object> info) {
    }

    public void render() {
        PlaceholderAds.answer(() -> {
            PlaceholderAds.whenShown(this, () -> listener.onADExposure(this));
            listener.onRenderSuccess(this);
        });
    }

    public boolean isValid() {
        return true;
    }
}
