/*
 * Loads a batch of self-rendered feed ads for one slot and delivers them to a load listener as
 * SANativeAdData objects. loadAd needs a listener and an initialised SDK, and starts only from
 * None status; it then posts the request to the main handler. The loader's result callback
 * replaces the stored ad list and wraps each ad with its cache flag. It logs a has-ad stage and
 * posts success or error to the listener on the main handler. The first show of any ad from one
 * load updates the slot's limit record and starts an exposure pre-cache. destroy clears the
 * listener and ads and returns status to None so a new load can start.
 */
package com.seldenix.union.ad.api.unifiedfeed;

import android.app.Activity;

import com.seldenix.union.ad.Internal.SAAdLimitManager;
import com.seldenix.union.ad.Internal.SAPreCacheAdManager;
import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SASDKStage;
import com.seldenix.union.ad.Internal.SAStageTimer;
import com.seldenix.union.ad.adinfo.AdError;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTCommonUtils;
import com.seldenix.union.ad.common.YTLog;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdSlotType;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.NativeFeedAd;
import com.seldenix.union.ad.model.AdLoader;
import com.seldenix.union.ad.model.ReportingAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SAUnifiedAd {

    /**
     * Results are posted to the main handler, except the SDK-not-initialised error, which is
     * delivered at once on the calling thread.
     */
    public interface NativeAdLoadListener{
        void onLoadSuccess(List<SANativeAdData> ads);

        void onLoadError(AdError error);
    }

    /**
     * Number of ads requested by the single-argument loadAd.
     */
    private static final int DEFAULT_AD_COUNT = 1;

    private String slotId;

    /**
     * Supplies the extra data map sent with the FlowResponseHasAd log.
     */
    private SAStageTimer timer = new SAStageTimer();

    private NativeAdLoadListener nativeAdLoadListener;

    private NativeUnifiedConfig nativeUnifiedConfig;

    /**
     * After a result callback this holds the last ad in the list, whose item is used for the
     * response log.
     */
    private ReportingAd saAbstractAdLoaderWrapper;

    /**
     * On the first result the returned list object is adopted; later results clear it and copy the
     * new ads in.
     */
    private List<ReportingAd> saAbstractFatAdWrapperList;

    /**
     * Filled by the loader's error callback and returned by getAdErrorList.
     */
    private List<AdError> errorList;

    private SAAdStatus status = SAAdStatus.None;

    /**
     * Reset on each load; a single flag shared by every ad of that load, so the exposure
     * bookkeeping runs once per load.
     */
    private boolean didExposure = false;

    /**
     * One flag per ad, matched by index to saAbstractFatAdWrapperList.
     */
    private List<Boolean> fromCache;

    public SAUnifiedAd(String slotId) {
        this.slotId = slotId;
    }

    /**
     * 添加监听
     */
    public void addNativeAdLoadListener(NativeAdLoadListener nativeAdLoadListener) {
        this.nativeAdLoadListener = nativeAdLoadListener;
    }

    /**
     * 加载广告
     */
    public void loadAd(Activity activity) {
        loadAd(activity, DEFAULT_AD_COUNT);
    }

    public void loadAd(Activity activity, int num) {
        loadAd(activity, num, null);

    }

    /**
     * 加载广告
     */
    public void loadAd(Activity activity, int num, NativeAdLoadListener nativeAdLoadListener) {
        // A non-null argument replaces the stored listener; null keeps the previous one.
        if (nativeAdLoadListener != null) {
            addNativeAdLoadListener(nativeAdLoadListener);
        }
        // With no listener from either source, the call does nothing.
        if (this.nativeAdLoadListener == null) {
            return;
        }

        // Loading and Loaded both reject the call; the error path leaves status at Loading, so
        // only destroy returns it to None.
        if (status != SAAdStatus.None) {
            return;
        }

        // Status is still None here, so a later call can retry once the SDK is initialised.
        if (!SASDKManager.getInstance().isDidInit()) {
            this.nativeAdLoadListener.onLoadError(SAError.buildAdError(null, SAError.SDK_NO_AVAILABLE_ERROR));
            return;
        }

        // Status is set before posting, so repeated calls made before the posted task runs are
        // rejected.
        status = SAAdStatus.Loading;

        YTMainHandlerUtils.safePostAtMainHandler(() -> loadExecutor(activity, num));
    }

    public void setNativeUnifiedConfig(NativeUnifiedConfig nativeUnifiedConfig) {
        this.nativeUnifiedConfig = nativeUnifiedConfig;
    }

    private void loadExecutor(Activity activity, int num) {
        // New request id for this load, reused for the FlowResponseHasAd log.
        final String uuid = YTCommonUtils.randomUUID();
        didExposure = false;

        YTLog.i("SAUnifiedAd", "信息流广告开始加载失败：" + slotId);

        AdLoader.loadAdList(slotId, num, uuid,
                SAAdSlotType.Feed, (extraMap) -> {
                    // Each request is marked self-rendered with muted video and carries this
                    // call's activity.
                    extraMap.put("sa_ad_render_type", true);  //设置为自渲染
                    extraMap.put("sa_ad_video_muted", true);
                    extraMap.put("sa_ad_root_activity", activity);
                },
                errors -> this.errorList = errors,
                (fromCache, adFatAdWrapperList, error) -> {
                    if (saAbstractFatAdWrapperList == null) {
                        saAbstractFatAdWrapperList = adFatAdWrapperList;
                    } else {
                        saAbstractFatAdWrapperList.clear();
                        saAbstractFatAdWrapperList.addAll(adFatAdWrapperList);
                    }
                    this.fromCache = fromCache;
                    // On error, one log line is written per returned ad, then onLoadError is
                    // posted.
                    if (error != null) {
                        YTMainHandlerUtils.safePostAtMainHandler(() -> {
                            for (ReportingAd adFatAdWrapper : saAbstractFatAdWrapperList) {
                                saAbstractAdLoaderWrapper = adFatAdWrapper;
                                YTLog.e("SAUnifiedAd", "信息流广告加载失败，错误信息是：" + error.getMessage() + " 错误码是：" + error.getCode());
                            }

                            nativeAdLoadListener.onLoadError(SAError.buildAdError(null, error));
                        });
                    } else {
                        status = SAAdStatus.Loaded;
                        List<SANativeAdData> nativeAdDataList = new ArrayList<>();
                        if (saAbstractFatAdWrapperList != null) {
                            for (int i = 0; i < saAbstractFatAdWrapperList.size(); i++) {
                                ReportingAd adFatAdWrapper = saAbstractFatAdWrapperList.get(i);
                                // Unboxing assumes fromCache has an entry for every index in the
                                // ad list.
                                boolean cache = fromCache.get(i);
                                // Only ads flagged as cached are given this call's activity.
                                if (cache) {
                                    NativeFeedAd nativeFeedAd = (NativeFeedAd) adFatAdWrapper;
                                    nativeFeedAd.setActivity(activity);
                                }
                                saAbstractAdLoaderWrapper = adFatAdWrapper;
                                // Every ad is cast to NativeFeedAd; any other ReportingAd type
                                // would throw ClassCastException here.
                                SANativeAdData nativeAdData = new SANativeAdData((NativeFeedAd) adFatAdWrapper, cache);
                                nativeAdData.setShowCallback(() -> {
                                    // With two ads shown from one load, only the first show
                                    // updates the strategy record and starts the pre-cache.
                                    if (!didExposure) {
                                        didExposure = true;

                                        SAAdLimitManager.getInstance().updateStrategyRecord(SASDKManager.getInstance().strategy(slotId));
                                        // The exposure pre-cache uses the same render settings as
                                        // the original request.
                                        SAPreCacheAdManager.getInstance().preLoadExposureCache(slotId, (extraMap) -> {
                                            extraMap.put("sa_ad_render_type", true);  //设置为自渲染
                                            extraMap.put("sa_ad_video_muted", true);
                                            extraMap.put("sa_ad_root_activity", activity);
                                        });
                                    }
                                });
                                nativeAdDataList.add(nativeAdData);

                                YTLog.i("SAUnifiedAd", "信息流广告加载成功，平台是：" + nativeAdData.getPlatformName());
                            }
                            // The has-ad stage is logged only for a non-empty list, with adnum set
                            // to the count returned, e.g. 3 ads give adnum 3.
                            if (!saAbstractFatAdWrapperList.isEmpty()) {
                                Map<String, Object> extraDataWithCost = timer.extraDataWithCost();
                                extraDataWithCost.put("adnum", adFatAdWrapperList.size());
                                SASDKManager.getInstance().pushLogData(SASDKStage.FlowResponseHasAd, uuid, saAbstractAdLoaderWrapper.getItem(), extraDataWithCost);
                            }
                        }
                        // Success is posted even when the list is empty.
                        YTMainHandlerUtils.safePostAtMainHandler(() -> nativeAdLoadListener.onLoadSuccess(nativeAdDataList));
                    }
                });
    }

    /**
     * errorList and fromCache are kept; ads already delivered hold their own wrappers, because
     * they sit in a separate list.
     */
    public void destroy() {
        nativeAdLoadListener = null;
        if (saAbstractFatAdWrapperList != null) {
            saAbstractFatAdWrapperList.clear();
        }
        saAbstractAdLoaderWrapper = null;
        status = SAAdStatus.None;
    }

    /**
     * Null until the loader's error callback has run.
     */
    public List<AdError> getAdErrorList(){
        return errorList;
    }
}
