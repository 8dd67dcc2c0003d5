// Stand-in of the MTG ad service SDK (plain, for running the project without the partner SDK): the banner view; a load puts the placeholder in it (impression when on screen, click, 关闭).
package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.RelativeLayout;

import standin.partner.StandInAd;

public class MBBannerView extends RelativeLayout {
    private MBridgeIds ids;
    private BannerAdListener listener;
    private StandInAd ad;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
        ad = new StandInAd(unitId, new StandInAd.Events() {
            @Override public void loaded() {
                removeAllViews();
                addView(ad.view(getContext(), "关闭", null), new LayoutParams(-1, -1));
                listener.onLoadSuccessed(ids);
            }
            @Override public void failed(String msg) { listener.onLoadFailed(ids, msg); }
            @Override public void shown() { listener.onLogImpression(ids); }
            @Override public void clicked() { listener.onClick(ids); }
            @Override public void closed(boolean completed) { listener.onCloseBanner(ids); }
        });
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String token) {
        ad.load(token == null ? "" : token);
    }

    public void load() {
        ad.load();
    }

    public void release() {
        ad.destroy();
        removeAllViews();
    }
}
