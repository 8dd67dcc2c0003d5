/*
 * Loads express feed ads for one slot and hands them to a LoadListener as SAExpressFeedAd
 * wrappers. loadExpressFeedAd checks SDK init, starts a stage timer, and calls AdLoader.loadAdList
 * with a callback that fills the request params from the activity, mute flag and size. Results are
 * posted to the main handler and converted by convertFeedAd. That method logs one response stage
 * per batch and gives every ad a show callback. The first show in a batch updates the strategy
 * record and starts exposure pre-caching with the same params.
 */
package com.seldenix.union.ad.api.expressfeed;

import android.app.Activity;

import com.seldenix.union.ad.Internal.SAAdLimitManager;
import com.seldenix.union.ad.Internal.SAPreCacheAdManager;
import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SASDKStage;
import com.seldenix.union.ad.Internal.SAStageTimer;
import com.seldenix.union.ad.adinfo.AdError;
import com.seldenix.union.ad.api.SAAdSize;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTCommonUtils;
import com.seldenix.union.ad.common.YTLog;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdSlotType;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.ExpressFeedAd;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdLoader;
import com.seldenix.union.ad.model.ReportingAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SAExpressFeedAdManager {

    public interface LoadListener {
        void onError(AdError error);
        void onExpressFeedAdLoad(List<SAExpressFeedAd> feedAds);
    }

    private String slotId;
    /**
     * Held weakly so the manager does not keep the Activity alive; getActivity returns null once
     * it is collected or was never set.
     */
    private WeakReference<Activity> activityWeakReference;
    private LoadListener loadListener;
    private SAStageTimer timer = new SAStageTimer();
    private SAAdStatus status = SAAdStatus.None;

    /**
     * Filled by AdLoader's error-info callback during a load; null until the first such callback.
     */
    private List<AdError> errorInfoList;

    public List<AdError> getAdErrorList() {
        return this.errorInfoList;
    }

    private SAAdSize adSize;
    private boolean muted;

    /**
     * One flag shared by every ad this manager creates, reset at each load; only the first show
     * after a load triggers the strategy update and pre-cache.
     */
    private boolean didExposure = false;

    public SAExpressFeedAdManager(String slotId) {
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
        if (activityWeakReference == null) {
            return null;
        }
        return activityWeakReference.get();
    }

    public void setActivity(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    public SAAdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(SAAdSize adSize) {
        this.adSize = adSize;
    }

    public void loadExpressFeedAd() {
        // The public entry always requests exactly one ad.
        loadExpressFeedAd(1);
    }

    private void loadExpressFeedAd(int adNum) {
        // Without SDK init the error is delivered synchronously on the caller's thread and no
        // request or timer starts.
        if (!SASDKManager.getInstance().isDidInit()) {
            if (loadListener != null) {
                loadListener.onError(SAError.buildAdError(null, SAError.SDK_NO_AVAILABLE_ERROR));
            }
            return;
        }

        // The same id tags the load request and the FlowResponseHasAd log in convertFeedAd.
        String uuid = YTCommonUtils.randomUUID();

        this.timer.stageTimerStart();
        this.didExposure = false;

        YTLog.i("SAExpressFeedAd", "模版信息流开始加载: " + this.slotId);
        // Activity, mute and size are read when AdLoader invokes this param callback, not when
        // loadExpressFeedAd is called.
        AdLoader.loadAdList(slotId, adNum, uuid, SAAdSlotType.Feed, params -> {
            params.put("sa_ad_render_type", false);
            if (getActivity() != null) {
                params.put("sa_ad_root_activity", getActivity());
            }
            params.put("sa_ad_video_muted", isMuted());
            if (this.adSize != null) {
                params.put("sa_ad_size_key", this.adSize);
            }
        }, (errorInfoList) -> this.errorInfoList = errorInfoList, (renderWay, list, error) -> {
            // Both outcomes reach the LoadListener on the main handler.
            YTMainHandlerUtils.safePostAtMainHandler(() -> {
                if (error != null) {
                    YTLog.e("SAExpressFeedAd","模版信息流加载失败，错误码是：" + error.getCode() + "，错误信息是：" + error.getMessage());
                    if (this.loadListener != null) {
                        this.loadListener.onError(SAError.buildAdError(null, error));
                    }
                } else {
                    YTLog.i("SAExpressFeedAd","模版信息流加载成功, 广告条数: " + list.size());
                    if (this.loadListener != null) {
                        this.loadListener.onExpressFeedAdLoad(convertFeedAd(list, renderWay, uuid));
                    }
                }
            });
        });
    }

    /**
     * renderWay is indexed in parallel with ads, so it needs at least as many entries as ads.
     */
    private List<SAExpressFeedAd> convertFeedAd(List<ReportingAd> ads, List<Boolean> renderWay, String uuid) {
        List<SAExpressFeedAd> list = new ArrayList<>();
        boolean uploaded = false;
        for (int i = 0; i < ads.size(); i++) {
            AdBase ad = ads.get(i);
            Boolean render = renderWay.get(i);
            // When the flag is true the ad gets the current activity; the same flag becomes the
            // ad's adFromCache value at the construction below.
            if (render) {
                ((ExpressFeedAd)ad).setActivity(getActivity());
            }
            // Logged once per batch, using the first ad's item: three ads yield one push with
            // adnum 3. An empty list pushes nothing and returns an empty result.
            if (!uploaded) {
                Map<String, Object> adExtraParams = timer.extraDataWithCost();
                adExtraParams.put("adnum", ads.size());
                SASDKManager.getInstance().pushLogData(SASDKStage.FlowResponseHasAd, uuid, ad.getItem(), adExtraParams);
                uploaded = true;
            }
            SAExpressFeedAd feedAd = new SAExpressFeedAd((ExpressFeedAd) ad, renderWay.get(i));
            feedAd.setShowCallback(() -> {
                // The flag is read when a show happens, so any ad's first show after the latest
                // load wins, including ads from an earlier batch.
                if (!didExposure) {
                    didExposure = true;
                    SAAdLimitManager.getInstance().updateStrategyRecord(SASDKManager.getInstance().strategy(slotId));
                    SAPreCacheAdManager.getInstance().preLoadExposureCache(slotId, params -> {
                        params.put("sa_ad_render_type", false);
                        if (getActivity() != null) {
                            params.put("sa_ad_root_activity", getActivity());
                        }
                        params.put("sa_ad_video_muted", isMuted());
                        if (this.adSize != null) {
                            params.put("sa_ad_size_key", this.adSize);
                        }
                    });
                }
            });
            list.add(feedAd);
        }
        return list;
    }
}
