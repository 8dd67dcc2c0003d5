/*
 * Wraps one splash ad slot: loadAd asks AdLoader for an ad, keeps the returned SplashAd2 and tells
 * the LoadListener of success or failure on the main thread, and showInContainer then hands a view
 * container to that ad. The inherited status moves from None to Loading, Loaded, WillPlay and
 * Played, and each step checks the status it expects. So loading must finish before showing, and
 * did-show, click and skip events that arrive out of order are dropped. After a successful load,
 * an internal SplashListener forwards platform events to the caller's InteractionListener on the
 * main thread, records stages and limits, and asks for one exposure pre-cache on skip or
 * time-over.
 */
package com.seldenix.union.ad.api.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.union.ad.Internal.SAAdLimitManager;
import com.seldenix.union.ad.Internal.SAPreCacheAdManager;
import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SASDKStage;
import com.seldenix.union.ad.adinfo.AdError;
import com.seldenix.union.ad.api.SAAdSize;
import com.seldenix.union.ad.api.SABaseAd;
import com.seldenix.union.ad.model.AdLoader;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTLog;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdSlotType;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.splash.SplashAd2;

import java.lang.ref.WeakReference;
import java.util.List;

public class SASplashAd extends SABaseAd {
    /**
     * Held weakly so this ad does not keep the Activity alive; once it is collected, getActivity
     * returns null and the load and pre-cache extras simply leave the activity out.
     */
    private WeakReference<Activity> activityWeakReference;

    public Activity getActivity() { return activityWeakReference.get(); }

    public void setActivity(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    private SAAdSize adSize;

    public SAAdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(SAAdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Set by AdLoader's error-list callback during loadAd; null before that callback runs.
     */
    private List<AdError> errorList;

    private SABaseAd.LoadListener loadListener;
    private SplashAd2 saAbstractSplashAdWrapper;
    /**
     * Used by the load-result callback so that storing the wrapper, adFromCache and status happens
     * as one step.
     */
    private final Object lock = new Object();
    private String slotId;
    /**
     * Flipped on the first preCache call, so skip and time-over together request the exposure
     * pre-cache at most once per instance.
     */
    private boolean didLoadPreCache = false;

    public SASplashAd(Activity activity, String slotId, LoadListener loadListener) {
        setActivity(activity);
        this.slotId = slotId;
        this.loadListener = loadListener;
    }

    @Override
    public String getEcpm() {
        try {
            // Scales the item price by 100, e.g. a price of 1.5 gives "150.0"; before a load, or
            // on any exception in the chain, the result is "0".
            return String.valueOf(saAbstractSplashAdWrapper.getItem().getPrice() * 100.0F);
        } catch (Exception exception) {
            return "0";
        }
    }

    @Override
    public List<AdError> getAdErrorList() {
        return errorList;
    }

    @Override
    public boolean isReady() {
        if (saAbstractSplashAdWrapper == null) {
            return false;
        }
        // The readiness result is reported as a stage on every call, not just the first.
        boolean ready = saAbstractSplashAdWrapper.ready();
        saAbstractSplashAdWrapper.reportAdIsReadyStage(ready);
        return ready;
    }

    @Override
    public String getPlatformName() {
        try {
            // Walks item, slot, host and partner; if the ad is not loaded or any link throws, the
            // result is "-1".
            return saAbstractSplashAdWrapper.getItem().getSlot().getHost().getPartner().getName();
        } catch (Exception exception) {
            return "-1";
        }
    }

    public void loadAd() {
        // 如果当前不是None状态，直接停止
        if (status != SAAdStatus.None) {return;}

        // The failure goes to the listener synchronously and status stays None, so loadAd can be
        // called again after the SDK is initialised.
        if (!SASDKManager.getInstance().isDidInit()) {
            if (loadListener != null) {loadListener.onError(SAError.buildAdError(null, SAError.SDK_NO_AVAILABLE_ERROR));}
            return;
        }

        status = SAAdStatus.Loading;
        timer.stageTimerStart();

        YTLog.i("SASplashAd", "开屏广告开始加载：" + slotId);

        // Three callbacks follow: the first fills the request extras with the activity and ad size
        // when present, the second records the error list, and the third delivers the result.
        AdLoader.loadAd(slotId, uuid, SAAdSlotType.Splash, extraBlock -> {
            if (getActivity() != null) {
                extraBlock.put("sa_ad_root_activity", getActivity());
            }
            if (adSize != null) {
                extraBlock.put("sa_splash_ad_size_key", adSize);
            }
        }, errorListBlock -> {
            SASplashAd.this.errorList = errorListBlock;
        }, (adFromCacheBlock, adBase, error) -> {
            synchronized (SASplashAd.this.lock) {
                // The wrapper and cache flag are stored even on error, but status then stays
                // Loading, so showInContainer refuses and a further loadAd call returns at once.
                saAbstractSplashAdWrapper = (SplashAd2) adBase;
                adFromCache = adFromCacheBlock;
                if (error != null) {
                    YTMainHandlerUtils.safePostAtMainHandler(() -> {
                        YTLog.e("SASplashAd", "开屏广告加载失败，错误信息是：" +  error.getMessage() + " 错误码是：" + error.getCode());
                        if (loadListener != null) {loadListener.onError(SAError.buildAdError(null, error));}
                    });
                } else {
                    status = SAAdStatus.Loaded;
                    if (saAbstractSplashAdWrapper != null) {
                        // The log entry carries the timer data started at the beginning of loadAd.
                        SASDKManager.getInstance().pushLogData(SASDKStage.FlowResponseHasAd, uuid, saAbstractSplashAdWrapper.getItem(), timer.extraDataWithCost());
                    }
                    // The forwarding listener is attached before onLoaded is posted, so events
                    // after showInContainer reach it.
                    addAdListener();
                    YTMainHandlerUtils.safePostAtMainHandler(() -> {
                        YTLog.i("SASplashAd", "开屏广告加载成功，平台是：" + getPlatformName());
                        if (loadListener != null) {loadListener.onLoaded();}
                    });
                }
            }
            
            // 触发预请求
            SAPreCacheAdManager.getInstance().preLoadInitCache();
        });
    }

    public void showInContainer(ViewGroup container) {
        // Only a Loaded ad is shown; a second call finds WillPlay and returns, so each instance
        // displays at most once.
        if (status != SAAdStatus.Loaded) { return; }
        // 更新状态为即将播放
        status = SAAdStatus.WillPlay;
        // 执行广告播放
        if (saAbstractSplashAdWrapper != null) {
            // The cache-origin stage is reported before the container is handed over.
            saAbstractSplashAdWrapper.reportAdShowStageFromCache(adFromCache);
            saAbstractSplashAdWrapper.showInContainer(container);
        }
    }

    private void addAdListener() {
        if (saAbstractSplashAdWrapper == null) { return; }
        saAbstractSplashAdWrapper.setInteractionListener(new SplashAd2.SplashListener() {

            @Override
            public void sa_splashShowFail(SAError error) {
                if (saAbstractSplashAdWrapper != null) {
                    saAbstractSplashAdWrapper.reportAdShowFailStage(error);
                }
                YTMainHandlerUtils.safePostAtMainHandler(() -> {
                    if (interactionListener != null) {
                        YTLog.e("SASplashAd", "开屏广告展示失败，错误信息是：" +  error.getMessage() + " 错误码是：" + error.getCode() + " 平台是：" + getPlatformName());
                        interactionListener.sa_splashShowFail(SAError.buildAdError(null,error));
                    }
                });
            }
            @Override
            public void sa_splashDidShow() {
                // Accepting did-show only from WillPlay makes a repeated call a no-op, so limit
                // records are updated once.
                if (status != SAAdStatus.WillPlay) { return; }
                status = SAAdStatus.Played;
                if (saAbstractSplashAdWrapper != null){
                    saAbstractSplashAdWrapper.reportAdDidShowStageFromCache(adFromCache);
                    // Records the shown item here and the slot's strategy just below, both only
                    // after a real did-show.
                    SAAdLimitManager.getInstance().updateRecord(saAbstractSplashAdWrapper.getItem());
                }
                SAAdLimitManager.getInstance().updateStrategyRecord(SASDKManager.getInstance().strategy(slotId));

                YTMainHandlerUtils.safePostAtMainHandler(() -> {
                    if (interactionListener != null) {
                        YTLog.i("SASplashAd", "开屏广告展示成功，平台是：" + getPlatformName());
                        interactionListener.sa_splashDidShow();
                    }
                });
            }

            @Override
            public void sa_splashDidClick() {
                // Clicks count only after did-show has moved status to Played.
                if (status != SAAdStatus.Played) { return; }
                SASDKManager.getInstance().pushLogData(SASDKStage.ClickAd, uuid, saAbstractSplashAdWrapper.getItem(), null);
                YTMainHandlerUtils.safePostAtMainHandler(() -> {
                    if (interactionListener != null) {
                        YTLog.i("SASplashAd", "开屏广告点击成功，平台是：" + getPlatformName());
                        interactionListener.sa_splashDidClick();
                    }
                });
            }

            @Override
            public void sa_splashDidSkip() {
                // Like clicks, skips are ignored unless the ad has reached Played.
                if (status != SAAdStatus.Played) { return; }
                SASDKManager.getInstance().pushLogData(SASDKStage.SkipAd, uuid, saAbstractSplashAdWrapper.getItem(), null);
                YTMainHandlerUtils.safePostAtMainHandler(() -> {
                    if (interactionListener != null) {
                        YTLog.i("SASplashAd", "开屏广告跳过成功，平台是：" + getPlatformName());
                        interactionListener.sa_splashDidSkip();
                    }
                });

                // Runs after the forward is posted, so the pre-cache request does not wait on the
                // caller's callback.
                SASplashAd.this.preCache();
            }

            @Override
            public void sa_splashDidTimeOver() {
                // Time-over has no status check and always forwards and then pre-caches.
                YTMainHandlerUtils.safePostAtMainHandler(() -> {
                    if (interactionListener != null) {
                        YTLog.i("SASplashAd", "开屏广告展示完毕，平台是：" + getPlatformName());
                        interactionListener.sa_splashDidTimeOver();
                    }
                });

                SASplashAd.this.preCache();
            }

            @Override
            public void sa_splashLifeTime(long millisecondsUntilFinished) {
                // Posted on every tick with the milliseconds left, so the caller can drive its own
                // countdown.
                YTMainHandlerUtils.safePostAtMainHandler(() -> {
                    if (interactionListener != null) {
                        YTLog.i("SASplashAd", "开屏广告剩余时间" + millisecondsUntilFinished + "，平台是：" + getPlatformName());
                        interactionListener.sa_splashLifeTime(millisecondsUntilFinished);
                    }
                });
            }

            @Override
            public void sa_splashDidExposure() {
                YTMainHandlerUtils.safePostAtMainHandler(() -> {
                    if (interactionListener != null) {
                        YTLog.i("SASplashAd", "开屏广告sa_splashDidExposure，平台是：" + getPlatformName());
                        interactionListener.sa_splashDidExposure();
                    }
                });
            }
        });
    }

    /**
     * May be null or be set after loading; each forward reads it on the main thread at delivery
     * time, so a listener set later still gets later events.
     */
    private InteractionListener interactionListener;

    private void preCache() {
        if (didLoadPreCache) {return;}
        didLoadPreCache = true;
        // Unlike loadAd, these extras carry only the activity, not the ad size.
        SAPreCacheAdManager.getInstance().preLoadExposureCache(this.slotId, extraBlock -> {
            if (getActivity() != null) {
                extraBlock.put("sa_ad_root_activity", getActivity());
            }
        });
    }

    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * Every method is called on the main thread; sa_splashShowFail receives an AdError built from
     * the platform's SAError.
     */
    public interface InteractionListener {
        void sa_splashShowFail(AdError error);
        void sa_splashDidShow();
        void sa_splashDidClick();
        void sa_splashDidSkip();
        void sa_splashDidTimeOver();
        void sa_splashLifeTime(long millisecondsUntilFinished);
        void sa_splashDidExposure();
    }
}
