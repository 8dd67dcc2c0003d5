/*
 * Passes the activity reference, position id, tag, params, listener, marker and ad client to
 * BaseAdHandler, typed for banner load listeners. It keeps the container and localAdType itself.
 */
package com.seldenix.ssp.ad.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.banner.SABannerAdLoadListener;
import com.seldenix.ssp.ad.base.BaseAdHandler;
import com.seldenix.ssp.ad.countdown.AdMarker;
import com.seldenix.ssp.ad.countdown.AllianceAdImpl;

import java.lang.ref.WeakReference;

/**
 * Banner ad handler that keeps the container and the ad type sent with the request; show does
 * nothing here and is overridden to render into a container.
 */
public class BaseAd extends BaseAdHandler<SABannerAdLoadListener> {

    /**
     * Protected so subclasses can render into the container given at construction.
     */
    protected ViewGroup container;
    public int localAdType;

    public BaseAd(int localAdType, WeakReference<Activity> weakActivity, String posId, String tag,
                  ViewGroup container, SAAllianceAdParams params, SABannerAdLoadListener listener,
                  AdMarker adMarker, AllianceAdImpl allianceAd) {
        super(weakActivity, posId, tag, params, listener, adMarker, allianceAd);
        this.container = container;
        this.localAdType = localAdType;
    }

    /**
     * Empty here. In an override the parameter shadows the field, so container means the argument
     * and this.container means the constructor's container.
     */
    public void show(ViewGroup container) {
    }
}
