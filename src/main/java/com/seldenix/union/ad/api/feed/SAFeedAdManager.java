/*
 * Loads feed ads for one slot and hands them to a LoadListener as SAFeedAd wrappers. loadFeedAd
 * checks SDK init, starts the stage timer and asks AdLoader for ads, filling each request's config
 * map with the activity, mute flag and ad size. The result is posted to the main handler, where
 * convertFeedAd wraps each ReportingAd and pushes one response log. Every wrapper's show callback
 * shares the didExposure flag, so only the first show after a load updates the strategy record and
 * starts an exposure pre-cache. Activity, size and mute are read when the config callbacks run,
 * not copied at setter time.
 */
package com.seldenix.union.ad.api.feed;

import android.app.Activity;
import android.util.Log;

import com.seldenix.union.ad.Internal.SAAdLimitManager;
import com.seldenix.union.ad.Internal.SAPreCacheAdManager;
import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SASDKStage;
import com.seldenix.union.ad.Internal.SAStageTimer;
import com.seldenix.union.ad.adinfo.AdError;
import com.seldenix.union.ad.api.SAAdSize;
import com.seldenix.union.ad.api.expressfeed.SAExpressFeedAd;
import com.seldenix.union.ad.api.unifiedfeed.SANativeAdData;
import com.seldenix.union.ad.feed.ExpressFeedAd;
import com.seldenix.union.ad.feed.NativeFeedAd;
import com.seldenix.union.ad.model.AdLoader;
import com.seldenix.union.ad.model.ReportingAd;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTCommonUtils;
import com.seldenix.union.ad.common.YTLog;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdSlotType;
import com.seldenix.union.ad.core.SAAdStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SAFeedAdManager {

    public interface LoadListener {
        void onFeedAdLoad(List<SAFeedAd> ads);
        void onError(AdError error);
    }

    /**
     * Started at each load; its elapsed-cost data is attached to the single response log written
     * in convertFeedAd.
     */
    private SAStageTimer timer = new SAStageTimer();
    private LoadListener loadListener;
    /**
     * Held weakly so this manager does not keep the Activity alive; getActivity returns null if it
     * was never set or has been collected.
     */
    private WeakReference<Activity> activityWeakReference;
    private SAAdSize adSize;
    private SAAdStatus status;
    private boolean muted;
    private String slotId;
    /**
     * Reset to false at each load and flipped by the first show callback of any ad wrapped
     * afterwards, so the strategy update and pre-cache run once until the next load.
     */
    private boolean didExposure;
    /**
     * Set by AdLoader's error-list callback and returned as is by getAdErrorList; null until a
     * load reports one.
     */
    private List<AdError> errorInfoList;

    public List<AdError> getAdErrorList() {
        return errorInfoList;
    }

    public SAFeedAdManager(String slotId) {
        this.status = SAAdStatus.None;
        this.didExposure = false;
        this.slotId = slotId;
    }

    public LoadListener getLoadListener() {
        return loadListener;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public Activity getActivity() {
        return activityWeakReference == null ? null : activityWeakReference.get();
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

    /**
     * The public entry always asks for a single ad; the count parameter of the private overload is
     * fixed at 1 here.
     */
    public void loadFeedAd() {
        loadFeedAd(1);
    }

    private void loadFeedAd(int num) {
        // Without SDK init the error is reported on the caller's thread and the method returns
        // before the timer starts or any log is written; with no listener the failure is silent.
        if (!SASDKManager.getInstance().isDidInit()) {
            if (this.loadListener != null) {
                this.loadListener.onError(SAError.buildAdError(null, SAError.SDK_NO_AVAILABLE_ERROR));
            }
            return;
        }
        // A fresh uuid per load ties the AdLoader request to the response log pushed in
        // convertFeedAd.
        String uuid = YTCommonUtils.randomUUID();
        this.timer.stageTimerStart();
        this.didExposure = false;
        Log.d("SAFeedAd","信息流广告开始加载：" + this.slotId);
        AdLoader.loadAdList(this.slotId, num, uuid, SAAdSlotType.Feed,
                (configs) -> {
                    if (this.getActivity() != null) {
                        configs.put("sa_ad_root_activity", this.getActivity());
                    }
                    configs.put("sa_ad_video_muted", isMuted());
                    SAAdSize adSize = this.adSize;
                    if (adSize != null) {
                        configs.put("sa_ad_size_key", adSize);
                    }

                },
                (adErrorList) -> this.errorInfoList = adErrorList,
                (flags, adWrappers, error) -> YTMainHandlerUtils.safePostAtMainHandler(() -> {
                    if (error != null) {
                        YTLog.e("SAFeedAd", "信息流广告加载失败，错误码是：" + error.getCode() + "，错误信息是：" + error.getMessage());
                        if (this.loadListener != null) {
                            this.loadListener.onError(SAError.buildAdError(null, error));
                        }
                    } else {
                        YTLog.i("SAFeedAd", "信息流广告加载成功, 条数：" + adWrappers.size());
                        // flags runs parallel to adWrappers, one cache flag per ad at the same
                        // index.
                        List<SAFeedAd> saFeedAds = this.convertFeedAd(adWrappers, flags, uuid);
                        if (this.loadListener != null) {
                            this.loadListener.onFeedAdLoad(saFeedAds);
                        }
                    }
                }));
    }


    /**
     * Wraps each ad in order; flags must hold an entry for every index of adWrappers, and an empty
     * list yields an empty result with no response log.
     */
    private List<SAFeedAd> convertFeedAd(List<ReportingAd> adWrappers, List<Boolean> flags, String uuid) {
        List<SAFeedAd> ads = new ArrayList<>();
        boolean didReport = false;
        for (int i = 0; i < adWrappers.size(); i++) {
            ReportingAd adWrapper = adWrappers.get(i);
            boolean isCache = flags.get(i);
            // For an ad flagged as cached, the current activity is set on its express or native
            // wrapper before the type-specific wrapping below.
            if (isCache) {
                if (adWrapper instanceof ExpressFeedAd) {
                    ((ExpressFeedAd)adWrapper).setActivity(getActivity());
                } else if (adWrapper instanceof NativeFeedAd) {
                    ((NativeFeedAd)adWrapper).setActivity(getActivity());
                }
            }
            // 上报时间
            if (!didReport) {
                // Only the first ad's item is logged; extraData carries the timer cost plus adnum,
                // the total count, so a load of 3 ads gives one log with adnum 3.
                Map<String, Object> extraData = this.timer.extraDataWithCost();
                extraData.put("adnum", adWrappers.size());
                SASDKManager.getInstance().pushLogData(SASDKStage.FlowResponseHasAd, uuid, adWrapper.getItem(), extraData);
                didReport = true;
            }

            SAExpressFeedAd expressFeedAd = null;
            SANativeAdData nativeFeedAd = null;
            if (adWrapper instanceof ExpressFeedAd) {
                ExpressFeedAd expressAd = (ExpressFeedAd)adWrapper;
                expressAd.setActivity(this.getActivity());
                expressFeedAd = new SAExpressFeedAd(expressAd, isCache);
                // Runs on each show of this ad, but the didExposure check lets only the first show
                // across the whole batch act.
                expressFeedAd.setShowCallback(() -> {
                    if (!this.didExposure) {
                        this.didExposure = true;
                        // Records the slot's strategy with the limit manager, then pre-loads an
                        // exposure cache for the slot with the same config keys as the initial
                        // load.
                        SAAdLimitManager.getInstance().updateStrategyRecord(SASDKManager.getInstance().strategy(this.slotId));
                        // 开始预请求
                        SAPreCacheAdManager.getInstance().preLoadExposureCache(this.slotId, (preCacheConfigs) -> {
                            if (this.getActivity() != null) {
                                preCacheConfigs.put("sa_ad_root_activity", this.getActivity());
                            }
                            preCacheConfigs.put("sa_ad_video_muted", isMuted());
                            SAAdSize adSize = this.adSize;
                            if (adSize != null) {
                                preCacheConfigs.put("sa_ad_size_key", adSize);
                            }

                        });
                    }
                });
            } else if (adWrapper instanceof NativeFeedAd) {
                NativeFeedAd nativeAd = (NativeFeedAd)adWrapper;
                nativeAd.setActivity(this.getActivity());
                nativeFeedAd = new SANativeAdData(nativeAd, isCache);
                // Same once-per-batch gating as the express path; this pre-cache config carries
                // the mute flag and activity but no ad size.
                nativeFeedAd.setShowCallback(() -> {
                    if (!this.didExposure) {
                        this.didExposure = true;
                        SAAdLimitManager.getInstance().updateStrategyRecord(SASDKManager.getInstance().strategy(this.slotId));
                        // 开始预请求
                        SAPreCacheAdManager.getInstance().preLoadExposureCache(this.slotId, (preCacheConfigs) -> {
                            preCacheConfigs.put("sa_ad_video_muted", isMuted());
                            if (this.getActivity() != null) {
                                preCacheConfigs.put("sa_ad_root_activity", this.getActivity());
                            }
                        });
                    }
                });
            }

            // An ad of neither type still yields an SAFeedAd with both parts null and express
            // false, and it is added to the list.
            SAFeedAd wrapper = new SAFeedAd(expressFeedAd, nativeFeedAd);
            ads.add(wrapper);
        }
        return ads;
    }
}
