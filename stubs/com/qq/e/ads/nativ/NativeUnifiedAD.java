// Stand-in of the GDT ad service SDK (plain, for running the project without it): self-render loader; a load answers with that many image ads.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import standin.adsdk.PlaceholderAds;

public class NativeUnifiedAD {
    private final String codeId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String codeId, NativeADUnifiedListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadData(int count) {
        PlaceholderAds.answer(() -> {
            if (PlaceholderAds.invalid(codeId)) {
                listener.onNoAD(new AdError(4001, "empty code id"));
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            // Always exactly count ads, at least one, where the real service may fill fewer.
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new StandinNativeUnifiedADData(codeId));
            }
            listener.onADLoaded(ads);
        });
    }
}
