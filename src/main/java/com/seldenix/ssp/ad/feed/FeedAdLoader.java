/*
 * Base class for feed-ad loaders: it adds an ad type and a third-party position id to the state
 * BaseAdHandler keeps.
 */
package com.seldenix.ssp.ad.feed;

import android.app.Activity;

import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.unifiedfeed.SAUnifiedFeedAdLoadListener;
import com.seldenix.ssp.ad.base.BaseAdHandler;
import com.seldenix.ssp.ad.countdown.AdMarker;
import com.seldenix.ssp.ad.countdown.AllianceAdImpl;

import java.lang.ref.WeakReference;

public class FeedAdLoader extends BaseAdHandler<SAUnifiedFeedAdLoadListener> {

  /**
   * Empty unless a subclass sets it; NmFeedAdLoader only writes it to a log line.
   */
  protected String thirdPosId = "";
  /**
   * Set in the constructor and passed by subclasses to the ad request.
   */
  public int adType;

  public FeedAdLoader(int adType, WeakReference<Activity> activityRef,
      String posId, String adPlatformType, SAAllianceAdParams params,
      SAUnifiedFeedAdLoadListener adLoadListener, AdMarker adMarker, AllianceAdImpl allianceAd) {
    super(activityRef, posId, adPlatformType, params, adLoadListener, adMarker, allianceAd);
    this.adType = adType;
  }

}
