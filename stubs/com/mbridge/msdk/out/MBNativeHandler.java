// Stand-in of the MTG ad service SDK (plain, for running the project without the partner SDK): the self-render ad; a load answers "ad_num" campaigns, registered views give impression and click.
package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.adsdk.PlaceholderAds;
import standin.partner.StandInAd;

public class MBNativeHandler {
    final StandInAd ad;
    private NativeListener.NativeAdListener listener;

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placementId", placementId);
        properties.put("unitId", unitId);
        return properties;
    }

    public MBNativeHandler(Map<String, Object> properties, Context context) {
        Object num = properties.get("ad_num");
        int count = num instanceof Integer ? Math.max(1, (Integer) num) : 1;
        ad = new StandInAd((String) properties.get("unitId"), new StandInAd.Events() {
            @Override public void loaded() {
                List<Campaign> campaigns = new ArrayList<>();
                // Always answers exactly ad_num campaigns, at least one, where the real service
                // may fill fewer.
                for (int i = 0; i < count; i++) campaigns.add(new Campaign());
                listener.onAdLoaded(campaigns, 0);
            }
            @Override public void failed(String msg) { listener.onAdLoadError(msg); }
        });
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        ad.load();
    }

    /** The stand-in opens no pages and downloads nothing, so tracking has nothing to tell. */
    public void setTrackingListener(NativeListener.NativeTrackingListener listener) {
    }

    public void registerView(View view, Campaign campaign) {
        registerView(view, null, campaign);
    }

    public void registerView(View view, List<View> clickViews, Campaign campaign) {
        List<View> clickable = clickViews == null || clickViews.isEmpty() ? java.util.Collections.singletonList(view) : clickViews;
        for (View v : clickable) v.setOnClickListener(x -> listener.onAdClick(campaign));
        PlaceholderAds.whenShown(view, () -> listener.onLoggingImpression(campaign.getType()));
    }
}
