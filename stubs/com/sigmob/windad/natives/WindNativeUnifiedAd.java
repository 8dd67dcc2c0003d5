// Stand-in of the Sigmob ad service SDK (plain, for running the project without the partner SDK): the self-render ad loader; a load answers the requested number of ads, its ecpm is the price set for the placement.
package com.sigmob.windad.natives;

import com.sigmob.windad.WindAdError;

import java.util.ArrayList;
import java.util.List;

import standin.partner.StandInAd;

public class WindNativeUnifiedAd {
    public interface WindNativeAdLoadListener {
        void onAdError(WindAdError error, String placementId);

        void onAdLoad(List<WindNativeAdData> ads, String placementId);
    }

    private final StandInAd ad;
    private WindNativeAdLoadListener listener;

    public WindNativeUnifiedAd(WindNativeAdRequest request) {
        String id = request.placementId;
        ad = new StandInAd(id, new StandInAd.Events() {
            @Override public void loaded() {
                List<WindNativeAdData> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, request.adCount); i++) ads.add(new WindNativeAdData());
                listener.onAdLoad(ads, id);
            }
            @Override public void failed(String msg) { listener.onAdError(new WindAdError(WindAdError.REQUEST_ERROR, msg), id); }
        });
    }

    public void setNativeAdLoadListener(WindNativeAdLoadListener listener) {
        this.listener = listener;
    }

    public String getEcpm() {
        return ad.price();
    }

    public void loadAd() {
        ad.load();
    }
}
