/*
 * Base class for feed ads that keeps a muted flag, a weakly held Activity and an SAAdSize for
 * subclasses, while it leaves the FatAd load and bid hooks empty and reports no price.
 */
package com.seldenix.union.ad.feed;

import android.app.Activity;

import com.seldenix.union.ad.api.SAAdSize;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.model.FatAd;

import java.lang.ref.WeakReference;

public abstract class BaseFeedAd extends FatAd {

    private boolean muted;
    private WeakReference<Activity> activityWeakReference;
    private SAAdSize adSize;

    @Override
    public void doLoadAd() {
        //不需要处理
    }

    @Override
    public void doBidAd() {
        //不需要处理
    }

    @Override
    public AdPrice doGetPrice() {
        // Any subclass that does not override doGetPrice reports no price and returns null.
        return null;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public Activity getActivity() {
        return activityWeakReference.get();
    }

    public void setActivity(Activity activity) {
        this.activityWeakReference = new WeakReference<>(activity);
    }

    public SAAdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(SAAdSize adSize) {
        this.adSize = adSize;
    }
}
