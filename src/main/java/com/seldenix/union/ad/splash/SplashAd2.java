/*
 * Base for splash ads shown in a view container, cached under a key built from the slot id, with a
 * separate key for half-screen ads. The activity is held only through a weak reference; the
 * listener and ad size are plain properties.
 */
package com.seldenix.union.ad.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.union.ad.api.SAAdSize;
import com.seldenix.union.ad.common.SACachePool;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.model.AdBase;

import java.lang.ref.WeakReference;

public abstract class SplashAd2 extends AdBase {

  private static final String SA_HALF_SPLASH_AD_CACHE_KEY_SUFFIX = "halfScreen";

  public interface SplashListener {

    void sa_splashDidShow();
    void sa_splashShowFail(SAError error);
    void sa_splashDidClick();
    void sa_splashDidSkip();
    void sa_splashDidExposure();
    void sa_splashDidTimeOver();

    void sa_splashLifeTime(long lifeTime);
  }

  /**
   * Half-screen keys append "halfScreen" to the slot key, so the two variants of one slot never
   * share a cache entry.
   */
  public static String cacheKeyWithSlotId(String slotId, boolean isHalfScreen) {
    if (isHalfScreen) {
      return SACachePool.keyForSlot(slotId) + SA_HALF_SPLASH_AD_CACHE_KEY_SUFFIX;
    }
    return SACachePool.keyForSlot(slotId);
  }

  @Override
  public String cacheKey() {
    // Always the full-screen key.
    return cacheKeyWithSlotId(getItem().getSlot().getId(), false);
  }

  public void showInContainer(ViewGroup container) {
    // Nothing happens unless ready(); a null container skips the clearing and showing but is still
    // passed to doShowInContainer.
    if (!ready()) {
      return;
    }
    setStatus(SAAdStatus.WillPlay);
    if (container != null) {
      container.removeAllViews();
      container.setVisibility(View.VISIBLE);
    }
    doShowInContainer(container);
  }

  public abstract void doShowInContainer(ViewGroup container);

  public SplashListener getInteractionListener() {
    return interactionListener;
  }

  public void setInteractionListener(SplashListener interactionListener) {
    this.interactionListener = interactionListener;
  }

  private SplashListener interactionListener;

  private WeakReference<Activity> activityWeakReference;

   /**
    * Returns null once the activity has been collected; setActivity must have been called first,
    * as the reference starts null.
    */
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

  private SAAdSize adSize;
}
