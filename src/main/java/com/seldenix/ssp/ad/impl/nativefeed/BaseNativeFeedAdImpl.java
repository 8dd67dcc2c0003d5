/*
 * Native feed ad handler base that adds the host container and a local ad type on top of
 * BaseAdHandler, which is typed to the native feed load listener. Every other constructor argument
 * passes straight to the superclass.
 */
package com.seldenix.ssp.ad.impl.nativefeed;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.nativead.SANativeFeedAdLoadListener;
import com.seldenix.ssp.ad.base.BaseAdHandler;
import com.seldenix.ssp.ad.countdown.AdMarker;
import com.seldenix.ssp.ad.countdown.AllianceAdImpl;

import java.lang.ref.WeakReference;

public class BaseNativeFeedAdImpl extends BaseAdHandler<SANativeFeedAdLoadListener> {
    /**
     * Public and mutable, so code outside this class can read or change the type after
     * construction.
     */
    public int mLocalAdType;
    protected ViewGroup mContainer;
    public BaseNativeFeedAdImpl(int LocalAdType, WeakReference<Activity> weakActivity, String posId,
                                ViewGroup container, String tag, SAAllianceAdParams adParams, SANativeFeedAdLoadListener loadListener,
                                AdMarker adMarker, AllianceAdImpl allianceAd) {
        super(weakActivity, posId, tag, adParams, loadListener, adMarker, allianceAd);
        this.mContainer = container;
        this.mLocalAdType = LocalAdType;
    }
}
