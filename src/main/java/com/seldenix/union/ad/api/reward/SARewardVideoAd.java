/*
 * Wraps one reward-video ad slot, taking it through a status sequence of None, Loading, Loaded,
 * WillPlay and Played. loadAd hands AdLoader the slot, uuid, muted flag and activity. On success
 * its callback stores the returned RewardVideoAd2, marks the ad Loaded, logs the response,
 * attaches a listener and tells the LoadListener. show moves to WillPlay and asks the wrapper to
 * display. The wrapper's didShow callback moves to Played, updates limit records and starts a
 * pre-cache load. The other playback events reach the InteractionListener only after that point,
 * each posted through YTMainHandlerUtils.safePostAtMainHandler.
 */
package com.seldenix.union.ad.api.reward;

import android.app.Activity;

import com.seldenix.union.ad.Internal.SAAdLimitManager;
import com.seldenix.union.ad.Internal.SAPreCacheAdManager;
import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SASDKStage;
import com.seldenix.union.ad.adinfo.AdError;
import com.seldenix.union.ad.api.SABaseAd;
import com.seldenix.union.ad.model.AdLoader;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTLog;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdSlotType;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.reward.RewardVideoAd2;

import java.lang.ref.WeakReference;
import java.util.List;

public class SARewardVideoAd extends SABaseAd {
  /**
   * Held by the load callback while it writes rewardVideoAdWrapper, adFromCache and status
   * together.
   */
  private final Object lock = new Object();
  private String slotId;
  private boolean videoMuted;

  public boolean isVideoMuted() {
    return videoMuted;
  }

  public void setVideoMuted(boolean videoMuted) {
    this.videoMuted = videoMuted;
  }

  public Activity getActivity() {
    // Returns null once the referenced Activity has been collected, because only a weak reference
    // is kept.
    return activityWeakReference.get();
  }

  public void setActivity(Activity activity) {
    this.activityWeakReference = new WeakReference<>(activity);
  }

  private WeakReference<Activity> activityWeakReference;
  private RewardVideoAd2 rewardVideoAdWrapper;
  private InteractionListener interactionListener;
  /**
   * Filled by AdLoader's error-list callback during loadAd and null before that callback runs.
   */
  private List<AdError> errorInfoList;

  @Override
  public String getEcpm() {
    try {
      // Scales the item's price by 100; a price of 1.5 gives "150.0". Any exception, such as a
      // null wrapper before loading, yields "0".
      return String.valueOf(rewardVideoAdWrapper.getItem().getPrice() * 100.0F);
    } catch (Exception e) {
      return "0";
    }
  }

  public InteractionListener getInteractionListener() {
    return interactionListener;
  }

  public void setInteractionListener(InteractionListener interactionListener) {
    this.interactionListener = interactionListener;
  }

  private LoadListener loadListener;

  @Override
  public List<AdError> getAdErrorList() {
    return errorInfoList;
  }

  public SARewardVideoAd(Activity activity, String slotId, LoadListener loadListener) {
    setActivity(activity);
    this.slotId = slotId;
    this.loadListener = loadListener;
  }

  public void loadAd() {
    // Only a call made while the ad is still in None goes ahead, so repeated loadAd calls are
    // ignored.
    if (status != SAAdStatus.None) {
      return;
    }
    // Status stays None on this path, so loadAd can be called again after the SDK has initialised.
    if (!SASDKManager.getInstance().isDidInit()) {
      if (loadListener != null) {
        loadListener.onError(SAError.buildAdError(null, SAError.SDK_NO_AVAILABLE_ERROR));
      }
      return;
    }
    status = SAAdStatus.Loading;
    // Starts the stage timer before the request; the success log further down attaches
    // timer.extraDataWithCost().
    timer.stageTimerStart();
    YTLog.i("SARewardVideoAd", "激励视频广告开始加载：" + slotId);
    AdLoader.loadAd(
        slotId,
        uuid,
        SAAdSlotType.RewardVideo,
        params -> {
          // Fills the request parameters; the activity entry is added only while the weak
          // reference still holds one.
          params.put("sa_ad_video_muted", videoMuted);
          if (getActivity() != null) {
            params.put("sa_ad_root_activity", getActivity());
          }
        },
        adErrorInfoList -> errorInfoList = adErrorInfoList,
        (adFromCache, adItem, error) -> {
          synchronized (lock) {
            // The item is cast to RewardVideoAd2 and stored, along with the cache flag, whether or
            // not an error came back.
            this.rewardVideoAdWrapper = (RewardVideoAd2)adItem;
            SARewardVideoAd.this.adFromCache = adFromCache;
            if (error != null) {
              // The error is logged and passed to the LoadListener via the main-handler post,
              // while status is left unchanged.
              YTMainHandlerUtils.safePostAtMainHandler(() -> {
                YTLog.e("SARewardVideoAd", "激励视频广告加载失败，错误信息是：" + error.getMessage() + " 错误码是：" + error.getCode());

                loadListener.onError(SAError.buildAdError(null, error));
              });
            } else {
              // Loaded must be set here because show returns early from any other status.
              status = SAAdStatus.Loaded;
              SASDKManager.getInstance().pushLogData(SASDKStage.FlowResponseHasAd, uuid, rewardVideoAdWrapper.getItem(), timer.extraDataWithCost());

              // The interaction listener is attached only on success, so a failed load never
              // forwards playback events.
              addAdListener();
              YTMainHandlerUtils.safePostAtMainHandler(() -> {
                YTLog.i("SARewardVideoAd", "激励视频广告加载成功 平台是：" + getPlatformName());
                loadListener.onLoaded();
              });
            }
          }
        });
  }

  @Override
  public boolean isReady() {
    // Stays false until a load callback has supplied a wrapper.
    if (rewardVideoAdWrapper == null) {
      return false;
    }
    boolean ready = rewardVideoAdWrapper.ready();
    // Every isReady call reports its result to the wrapper as well as returning it.
    rewardVideoAdWrapper.reportAdIsReadyStage(ready);
    return ready;
  }

  @Override
  public String getPlatformName() {
    try {
      return rewardVideoAdWrapper.getItem().getSlot().getHost().getPartner().getName();
    } catch (Exception e) {
      return "-1";
    }
  }

  /**
   * 展示广告
   *
   * @param activity 当前的Activity
   */
  public void show(Activity activity) {
    // Only a loaded ad can be shown, and setting WillPlay first means a second show call does
    // nothing. It also makes sa_rewardVideoDidShow the only callback accepted next.
    if (status != SAAdStatus.Loaded) {
      return;
    }
    status = SAAdStatus.WillPlay;
    if (rewardVideoAdWrapper != null) {
      // The cache origin is reported before the wrapper is asked to display.
      rewardVideoAdWrapper.reportAdShowStageFromCache(adFromCache);
      rewardVideoAdWrapper.show(activity);
    }
  }

  private void addAdListener() {
    // Every callback except sa_rewardVideoShowFail is ignored unless the status check matches:
    // Played for most, WillPlay for sa_rewardVideoDidShow.
    rewardVideoAdWrapper.setInteractionListener(
        new RewardVideoAd2.RewardVideoListener() {
          @Override
          public void sa_rewardVideoDidClick() {
            if (status != SAAdStatus.Played) {
              return;
            }
            // Clicks are logged before the listener is notified; the log call reads
            // rewardVideoAdWrapper.getItem().
            SASDKManager.getInstance().pushLogData(SASDKStage.ClickAd, uuid, rewardVideoAdWrapper.getItem(), null);
            YTMainHandlerUtils.safePostAtMainHandler(
                () -> {
                  if (interactionListener != null) {
                    YTLog.i("SARewardVideoAd", "激励视频广告点击，平台是：" + getPlatformName());
                    interactionListener.sa_rewardVideoDidClick();
                  }
                });
          }

          @Override
          public void sa_rewardVideoDidClose() {
            if (status != SAAdStatus.Played) {
              return;
            }
            YTMainHandlerUtils.safePostAtMainHandler(
                () -> {
                  if (interactionListener != null) {
                    YTLog.i("SARewardVideoAd", "激励视频广告关闭，平台是：" + getPlatformName());
                    interactionListener.sa_rewardVideoDidClose();
                  }
                });
            // The pre-cache load runs after the close is posted, with the same parameters loadAd
            // used.
            preCache();
          }

          @Override
          public void sa_rewardVideoDidExposure() {
            if (status != SAAdStatus.Played) {
              return;
            }
            YTMainHandlerUtils.safePostAtMainHandler(
                () -> {
                  if (interactionListener != null) {
                    YTLog.i("SARewardVideoAd", "激励视频广告sa_rewardVideoDidExposure，平台是：" + getPlatformName());
                    interactionListener.sa_rewardVideoDidExposure();
                  }
                });
          }

          @Override
          public void sa_rewardVideoDidPlayFinish() {
            if (status != SAAdStatus.Played) {
              return;
            }
            YTMainHandlerUtils.safePostAtMainHandler(
                () -> {
                  if (interactionListener != null) {
                    YTLog.i("SARewardVideoAd", "激励视频广告展示完毕，平台是：" + getPlatformName());
                    interactionListener.sa_rewardVideoDidPlayFinish();
                  }
                });
          }

          @Override
          public void sa_rewardVideoDidRewardEffective(boolean verify) {
            if (status != SAAdStatus.Played) {
              return;
            }
            YTMainHandlerUtils.safePostAtMainHandler(
                () -> {
                  if (interactionListener != null) {
                    YTLog.i("SARewardVideoAd", "激励视频广告sa_rewardVideoDidRewardEffective，平台是：" + getPlatformName());
                    interactionListener.sa_rewardVideoDidRewardEffective(verify);
                  }
                });
          }

          @Override
          public void sa_rewardVideoDidShow() {
            // Only the first show event after show() is accepted; moving to Played here unlocks
            // the click, close, exposure, finish, reward and skip callbacks.
            if (status != SAAdStatus.WillPlay) {
              return;
            }
            status = SAAdStatus.Played;
            if (rewardVideoAdWrapper != null) {
              rewardVideoAdWrapper.reportAdDidShowStageFromCache(adFromCache);
              // The shown item is recorded with SAAdLimitManager, followed by the slot's strategy
              // from SASDKManager.
              SAAdLimitManager.getInstance().updateRecord(rewardVideoAdWrapper.getItem());
            }
            SAAdLimitManager.getInstance()
                .updateStrategyRecord(SASDKManager.getInstance().strategy(slotId));
            YTMainHandlerUtils.safePostAtMainHandler(
                () -> {
                  if (interactionListener != null) {
                    YTLog.i("SARewardVideoAd", "激励视频广告展示成功，平台是：" + getPlatformName());
                    interactionListener.sa_rewardVideoDidShow();
                  }
                });
            // preCache also runs here, so one successful play triggers it twice: once on show and
            // once on close.
            preCache();
          }

          @Override
          public void sa_rewardVideoDidSkip() {
            if (status != SAAdStatus.Played) {
              return;
            }
            // Skips are logged with the SkipAd stage before the listener hears about them.
            SASDKManager.getInstance().pushLogData(SASDKStage.SkipAd, uuid, rewardVideoAdWrapper.getItem(), null);
            YTMainHandlerUtils.safePostAtMainHandler(
                () -> {
                  if (interactionListener != null) {
                    YTLog.i("SARewardVideoAd", "激励视频广告跳过，平台是：" + getPlatformName());
                    interactionListener.sa_rewardVideoDidSkip();
                  }
                });
          }

          @Override
          public void sa_rewardVideoShowFail(final SAError error) {
            // No status check is made here, so the failure is reported and forwarded whatever the
            // status is, and status itself is not changed.
            rewardVideoAdWrapper.reportAdShowFailStage(error);
            YTMainHandlerUtils.safePostAtMainHandler(
                () -> {
                  if (interactionListener != null) {
                    YTLog.i("SARewardVideoAd", "激励视频广告展示失败，错误信息是：" + error.getMessage() + " 错误码是："
                        + error.getCode() + " 平台是：" + getPlatformName());
                    interactionListener.sa_rewardVideoShowFail(
                        SAError.buildAdError(null, error));
                  }
                });
          }
        }
    );
  }

  /**
   * Asks SAPreCacheAdManager for an exposure-cache load on the same slot, passing the muted flag
   * and the activity if it is still alive, just as loadAd does.
   */
  private void preCache() {
    SAPreCacheAdManager.getInstance().preLoadExposureCache(
        slotId, params -> {
          params.put("sa_ad_video_muted", videoMuted);
          if (getActivity() != null) {
            params.put("sa_ad_root_activity", getActivity());
          }
        });
  }

  /**
   * 广告交互事件，包含广告的展示回调、广告点击回调、广告失败回调
   */
  public interface InteractionListener {
    /**
     * 当广告展示成功时回调
     */
    void sa_rewardVideoDidShow();

    /**
     * 当广告展示失败时回调
     *
     * @param error 错误信息
     */
    void sa_rewardVideoShowFail(AdError error);

    /**
     * 当广告被点击时回调
     */
    void sa_rewardVideoDidClick();

    /**
     * 当广告跳过时回调
     */
    void sa_rewardVideoDidSkip();

    /**
     * 当广告播放完毕时回调
     */
    void sa_rewardVideoDidPlayFinish();

    /**
     * 当广告被关闭时回调
     */
    void sa_rewardVideoDidClose();

    /**
     * 激励视频广告奖励验证结果回调
     */
    void sa_rewardVideoDidRewardEffective(boolean verify);

    /**
     * 激励视频广告曝光回调
     */
    void sa_rewardVideoDidExposure();
  }
}
