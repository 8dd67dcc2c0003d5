// Stand-in of the GDT ad service SDK (plain, for running the project without it): express feed loader; a load answers with that many placeholder ad views.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import standin.adsdk.PlaceholderAds;

public class NativeExpressAD {
    private final Context context;
    private final ADSize size;
    private final String codeId;
    private final NativeExpressADListener listener;

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> ads);

        void onADLeftApplication(NativeExpressADView ad);

        void onRenderFail(NativeExpressADView ad);

        void onRenderSuccess(NativeExpressADView ad);

        void onADExposure(NativeExpressADView ad);

        void onADClicked(NativeExpressADView ad);

        void onADClosed(NativeExpressADView ad);

        void onNoAD(AdError error);
    }

    public NativeExpressAD(Context context, ADSize size, String codeId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAD(int count) {
        PlaceholderAds.answer(() -> {
            if (PlaceholderAds.invalid(codeId)) {
                listener.onNoAD(new AdError(4001, "empty code id"));
                return;
            }
            List<NativeExpressADView> ads = new ArrayList<>();
            // Always exactly count views, at least one, where the real service may fill fewer.
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new NativeExpressADView(context, size, codeId, listener));
            }
            listener.onADLoaded(ads);
        });
    }
}
