/*
 * Base for banner ads that keeps what a concrete subclass needs to show one: a host container, the
 * activity held weakly, a size and a listener for exposure, click, close, show and render events.
 * Subclasses supply rendering, the ad view and teardown. render() is the entry point, and it calls
 * doRender only after the readiness check inherited from AdBase passes.
 */
package com.seldenix.union.ad.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.union.ad.api.SAAdSize;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.model.AdBase;

import java.lang.ref.WeakReference;

public abstract class BannerAd extends AdBase {
    private ViewGroup container;
    /**
     * Held weakly so the ad does not keep a finished activity alive.
     */
    private WeakReference<Activity> activityWeakReference;
    private BannerInteractionListener interactionListener;
    private SAAdSize adSize;

    public interface BannerInteractionListener {

        // exposure listener
        void sa_bannerDidExposure();

        // click listener
        void sa_bannerDidClick();

        // close event listener
        void sa_bannerDidClose();


        // banner show successfully
        void sa_bannerDidShow();
        // banner show failed
        void sa_bannerShowFail(SAError err);
        // banner render success
        void sa_bannerRenderSuccess();
        // banner render failed
        void sa_bannerRenderFailure(SAError err);

    }

    public abstract void doRender();

    public abstract void destroy();

    public abstract View getAdView();

    /**
     * Status is moved to WillPlay before doRender, so the subclass already sees that state; when
     * ready() is false nothing happens and no listener is called.
     */
    public void render() {
        if (this.ready()) {
            this.setStatus(SAAdStatus.WillPlay);
            this.doRender();
        }
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * Returns null once the activity has been collected; setActivity must be called first, since
     * the reference itself is null until then.
     */
    public Activity getActivity() {
        return activityWeakReference.get();
    }

    public void setActivity(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    public BannerInteractionListener getInteractionListener() {
        return interactionListener;
    }

    public void setInteractionListener(BannerInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public SAAdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(SAAdSize adSize) {
        this.adSize = adSize;
    }
}
