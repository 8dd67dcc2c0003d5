/*
 * Abstract interstitial ad that shows itself in an Activity once it is ready and reports events
 * through an InterstitialAdListener. setupFullScreen turns a slot setting from the ad strategy
 * into the fullScreen flag. Subclasses read that flag, the muted flag and the weakly held Activity
 * when doShowAtActivity runs.
 */
package com.seldenix.union.ad.interstitial;

import android.app.Activity;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdSlotDataKey;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.google.gson.JsonPrimitive;

import java.lang.ref.WeakReference;

public abstract class InterstitialAd extends AdBase {

    private boolean muted;
    private WeakReference<Activity> activityWeakReference;
    private InterstitialAdListener interactionListener;
    private boolean fullScreen;

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public Activity getActivity() {
        return activityWeakReference.get();
    }

    //instance will be stored and the implementation should get it from it later.
    public void setActivity(Activity activity) {
        this.activityWeakReference = new WeakReference<>(activity);
    }

    /**
     * Acts only when ready() is true. The status becomes WillPlay before doShowAtActivity is
     * called with the given Activity, which may differ from the stored one.
     */
    public void showAtActivity(Activity activity) {
        if (ready()) {
            setStatus(SAAdStatus.WillPlay);
            doShowAtActivity(activity);
        }
    }

    public abstract void doShowAtActivity(Activity activity);

    public InterstitialAdListener getInteractionListener() {
        return interactionListener;
    }

    public void setInteractionListener(InterstitialAdListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public void setupFullScreen(AdStrategyItem adStrategyItem) {
        JsonPrimitive jsonPrimitive = adStrategyItem.getSlot().getData().getAsJsonPrimitive(SAAdSlotDataKey.FullScreen.getValue());
        // Only a numeric value equal to 1 after int conversion turns on full screen. A value of 1
        // gives true, and 0 or 2 give false. The string "1" fails isNumber and gives false, while
        // 1.5 truncates to 1 and gives true. Any other case, including no value, gives false.
        if (jsonPrimitive != null && jsonPrimitive.isNumber()) {
            setFullScreen(jsonPrimitive.getAsInt() == 1);
        } else {
            setFullScreen(false);
        }
    }

    /**
     * Interstitial ad interaction callbacks
     */
    public interface InterstitialAdListener {
        void sa_InterstitialDidShow();

        void sa_InterstitialDidExposure();

        void sa_InterstitialDidClick();

        void sa_InterstitialDidClose();

        void sa_InterstitialDidSkip();

        void sa_InterstitialShowFail(SAError error);
    }
}
