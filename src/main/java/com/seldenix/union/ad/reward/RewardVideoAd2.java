/*
 * Base for rewarded video ads: show gates playback on ready(), marks the ad WillPlay and hands off
 * to the subclass's doShow, while the listener and mute flag are plain properties.
 */
package com.seldenix.union.ad.reward;

import android.app.Activity;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.model.AdBase;

public abstract class RewardVideoAd2 extends AdBase {

  public interface RewardVideoListener {
    void sa_rewardVideoDidShow();
    void sa_rewardVideoShowFail(SAError error);
    void sa_rewardVideoDidExposure();
    void sa_rewardVideoDidClick();
    void sa_rewardVideoDidClose();
    void sa_rewardVideoDidSkip();
    void sa_rewardVideoDidPlayFinish();
    void sa_rewardVideoDidRewardEffective(boolean rewardEffective);
  }

  private RewardVideoListener interactionListener;
  private boolean muted;

  public boolean isMuted() {
    return muted;
  }

  public void setMuted(boolean muted) {
    this.muted = muted;
  }

  public void show(Activity activity) {
      // An ad that is not ready is skipped silently; the status is set before doShow, so it
      // already reads WillPlay when the subclass starts playback.
      if (!ready()) {
          return;
      }
      setStatus(SAAdStatus.WillPlay);
      doShow(activity);
  }


  public RewardVideoListener getInteractionListener() {
    return interactionListener;
  }

  public void setInteractionListener(RewardVideoListener interactionListener) {
    this.interactionListener = interactionListener;
  }

  public abstract void doShow(Activity activity);
}
