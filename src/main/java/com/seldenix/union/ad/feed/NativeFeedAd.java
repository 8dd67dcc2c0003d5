/*
 * Abstract native feed ad whose subclasses bind ad content to views the host supplies.
 * registerAdContainer and registerMediaContainer must be implemented, while registerViews and the
 * media-view lookups do nothing by default. The base class keeps a NativeAdData, a weakly held
 * Activity, a muted flag, and separate listeners for general and video interactions.
 */
package com.seldenix.union.ad.feed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldenix.union.ad.api.expressfeed.SAVideoInteractionListener;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.model.ReportingAd;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class NativeFeedAd extends ReportingAd {

    private WeakReference<Activity> activityWeakReference;

    private NativeAdListener2 interactionListener;
    private SAVideoInteractionListener videoInteractionListener;

    private NativeAdData adData;

    public abstract void registerAdContainer(ViewGroup adContainer);

    /**
     * Empty by default, so a subclass that does not override it ignores every view passed in.
     */
    public void registerViews(ViewGroup adContainer, ImageView imageView, ImageView icon2, List<View> clickViews, List<View> creativeViews, List<ImageView> imageViews, ViewGroup mediaContainer, View closeView) {
    }

    public abstract void registerMediaContainer(ViewGroup mediaContainer);

    /**
     * Delegates only to the no-argument doGetMediaView, so a subclass must override that one for
     * this to return a View. The ViewGroup overload is never reached from here.
     */
    public View getMediaView() {
        return doGetMediaView();
    }

    public View doGetMediaView() {
        return null;
    }

    public View doGetMediaView(ViewGroup mediaContainer) {
        return null;
    }

    public NativeAdListener2 getInteractionListener() {
        return interactionListener;
    }

    public void setInteractionListener(NativeAdListener2 interactionListener) {
        this.interactionListener = interactionListener;
    }

    public SAVideoInteractionListener getVideoInteractionListener() {
        return videoInteractionListener;
    }

    public void setVideoInteractionListener(SAVideoInteractionListener videoInteractionListener) {
        this.videoInteractionListener = videoInteractionListener;
    }

    public void setAdData(NativeAdData adData) {
        this.adData = adData;
    }

    public NativeAdData getAdData() {
        return adData;
    }

    private boolean muted;

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public Activity getActivity() {
        // Needs setActivity first. After that, returns null once the Activity has been garbage
        // collected.
        return activityWeakReference.get();
    }

    public void setActivity(Activity activity) {
        this.activityWeakReference = new WeakReference<Activity>(activity);
    }


    /**
     * Native ad interaction callbacks
     */
    public interface NativeAdListener2 {
        void sa_nativeAdDidShow();

        void sa_nativeAdDidExposure();

        void sa_nativeAdDidClick();

        void sa_nativeAdShowFail(SAError error);
    }
}
