/*
 * Abstract express feed ad that renders through doRender once the ad reports ready, and gives the
 * host a View and a FeedAdListener. The Activity is held only weakly. addLifecycleListener reads
 * it and passes the page's resume, pause and destroy events to the resume, pause and destroy
 * hooks, which do nothing until a subclass overrides them. setActivity must therefore run before
 * addLifecycleListener or getActivity.
 */
package com.seldenix.union.ad.feed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleEventObserver;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.model.ReportingAd;

import java.lang.ref.WeakReference;

public abstract class ExpressFeedAd extends ReportingAd {

    private boolean muted;
    private WeakReference<Activity> activityWeakReference;
    private ExpressFeedAd.FeedAdListener interactionListener;

    /**
     * These lifecycle hooks are empty by default. The listener from addLifecycleListener calls
     * them, so a subclass reacts to its page by overriding them.
     */
    public void resume() {}

    public void destroy() {}

    public void pause() {}

    public abstract View getAdView();

    /**
     * Acts only when ready() is true, and sets the status to WillPlay before doRender so the
     * status is already updated when the subclass starts rendering. When the ad is not ready, the
     * call does nothing.
     */
    public void render() {
        if (ready()) {
            setStatus(SAAdStatus.WillPlay);
            doRender();
        }
    }

    public abstract void doRender();

    public ExpressFeedAd.FeedAdListener getInteractionListener() {
        return interactionListener;
    }

    public void setInteractionListener(ExpressFeedAd.FeedAdListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public Activity getActivity() {
        // Needs setActivity first, because until then the reference field is null. Returns null
        // once the Activity has been garbage collected.
        return activityWeakReference.get();
    }

    public void setActivity(Activity activity) {
        this.activityWeakReference = new WeakReference<>(activity);
    }

    /**
     * 监听页面生命周期
     */
    public void addLifecycleListener() {
        // With no Activity there is nothing to observe, so no listener is registered.
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity) getActivity()).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                switch (event) {
                    case ON_RESUME:
                        resume();
                        break;
                    case ON_PAUSE:
                        pause();
                        break;
                    case ON_DESTROY:
                        destroy();
                        break;
                    default:
                        break;
                }
            });
        } else {
            // Other activities fall back to application-wide callbacks. These see every Activity
            // and stay registered until this ad's page is destroyed, so each callback checks that
            // the event belongs to this ad's page.
            getActivity().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (activity == getActivity()) {
                        ExpressFeedAd.this.resume();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (activity == getActivity()) {
                        ExpressFeedAd.this.pause();
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (activity == getActivity()) {
                        // Unregisters before calling destroy, so this application-wide callback
                        // stops getting events for later Activities once its page is gone.
                        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                        ExpressFeedAd.this.destroy();
                    }
                }
            });
        }
    }

    /**
     * Feed ad interaction callbacks
     */
    public interface FeedAdListener {
        void sa_feedAdDidShow();

        void sa_feedAdDidExposure();

        void sa_feedAdDidClick();

        void sa_feedAdDidClose();

        void sa_feedAdRenderSuccess();

        void sa_feedAdRenderFailure(SAError error);
    }
}
