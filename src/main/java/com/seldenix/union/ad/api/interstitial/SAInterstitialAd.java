/*
 * An interstitial ad for one slot that moves through the statuses None, Loading, Loaded, WillPlay
 * and Played. loadAd requests an ad through AdLoader, stores the InterstitialAd wrapper, logs the
 * response and registers an internal listener on it. showAtActivity moves to WillPlay and shows
 * the wrapper, whose events then come back through that listener; it checks status, reports stages
 * and limit records, and forwards callbacks to the InteractionListener on the main handler. A
 * successful show and a close each start an exposure pre-cache for the slot. status, timer, uuid
 * and adFromCache are inherited from SABaseAd.
 */
package com.seldenix.union.ad.api.interstitial;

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
import com.seldenix.union.ad.interstitial.InterstitialAd;

import java.lang.ref.WeakReference;
import java.util.List;

public class SAInterstitialAd extends SABaseAd {
    public interface InteractionListener {
        void sa_interstitialDidClick();

        void sa_interstitialDidClose();

        void sa_interstitialDidExposure();

        void sa_interstitialDidShow();

        void sa_interstitialDidSkip();

        void sa_interstitialShowFail(AdError error);
    }

    /**
     * Passed as the mute flag in both the load config and the pre-cache config.
     */
    private boolean videoMuted;
    private boolean halfScreen;
    private WeakReference<Activity> activityWeakReference;
    private InteractionListener interactionListener;
    private InterstitialAd interstitialAdWrapper;
    private List<AdError> errorInfoList;
    private String slotId;
    private SABaseAd.LoadListener loadListener;

    public boolean isVideoMuted() {
        return videoMuted;
    }

    public void setVideoMuted(boolean muted) {
        this.videoMuted = muted;
    }

    public boolean isHalfScreen() {
        return halfScreen;
    }

    public void setHalfScreen(boolean halfScreen) {
        this.halfScreen = halfScreen;
    }

    /**
     * The constructor always sets the weak reference, so this returns null only once the Activity
     * has been collected.
     */
    public Activity getActivity() {
        return activityWeakReference.get();
    }

    public void setActivity(Activity activity) {
        this.activityWeakReference = new WeakReference<>(activity);
    }

    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * Reports the price times 100 as text, so a price of 1.5 gives "150.0"; any exception, such as
     * no wrapper loaded yet, yields "0".
     */
    @Override
    public String getEcpm() {
        try {
            return String.valueOf(this.interstitialAdWrapper.getItem().getPrice() * 100f);
        } catch (Exception ex) {
            return "0";
        }
    }

    @Override
    public List<AdError> getAdErrorList() {
        return this.errorInfoList;
    }

    /**
     * Stores the activity, slot and load listener only; nothing is requested until loadAd is
     * called.
     */
    public SAInterstitialAd(Activity context, String slotId, SABaseAd.LoadListener listener) {
        super();
        this.setActivity(context);
        this.slotId = slotId;
        this.loadListener = listener;
    }

    /**
     * Calls made while status is anything but None return at once.
     */
    public void loadAd() {
        if (this.status != SAAdStatus.None) {
            return;
        }
        // When the SDK is not initialised, status stays None, so a later loadAd can try again
        // after init.
        if (!SASDKManager.getInstance().isDidInit()) {
            if (this.loadListener != null) {
                this.loadListener.onError(SAError.buildAdError(null, SAError.SDK_NO_AVAILABLE_ERROR));
            }
            return;
        }
        this.status = SAAdStatus.Loading;
        this.timer.stageTimerStart();
        YTLog.i("SAInterstitialAd", "插屏广告开始加载：" + slotId);

        // The load config carries the mute flag always and the activity only while it is still
        // alive.
        AdLoader.loadAd(this.slotId, this.uuid, SAAdSlotType.Interstitial,
                (configs) -> {
                    configs.put("sa_ad_video_muted", videoMuted);
                    if (this.getActivity() != null) {
                        configs.put("sa_ad_root_activity", this.getActivity());
                    }
                },
                (adErrorInfoList) -> this.errorInfoList = adErrorInfoList,
                (fromCache, adWrapper, error) -> {
                    this.interstitialAdWrapper = (InterstitialAd) adWrapper;
                    this.adFromCache = fromCache;
                    if (error != null) {
                        YTMainHandlerUtils.safePostAtMainHandler(() -> {
                            YTLog.e("SAInterstitialAd", "插屏广告加载失败，错误码是：" + error.getCode() + "，错误信息是："
                                    + error.getMessage());
                            this.loadListener.onError(SAError.buildAdError(null, error));
                        });
                    } else {
                        // Loaded is set and the internal listener registered before onLoaded is
                        // posted, so the wrapper's events can pass the status checks once showing
                        // starts.
                        this.status = SAAdStatus.Loaded;
                        SASDKManager.getInstance().pushLogData(SASDKStage.FlowResponseHasAd, uuid, interstitialAdWrapper.getItem(), this.timer.extraDataWithCost());
                        //注册监听
                        addAdListener();
                        YTMainHandlerUtils.safePostAtMainHandler(() -> {
                            YTLog.i("SAInterstitialAd", "插屏广告加载成功，平台是：" + this.getPlatformName());
                            this.loadListener.onLoaded();
                        });
                    }
                });
    }

    /**
     * Each call reports the ready result as a stage on the wrapper; returns false when no wrapper
     * has been loaded.
     */
    @Override
    public boolean isReady() {
        if (this.interstitialAdWrapper == null) {
            return false;
        }
        boolean ready = this.interstitialAdWrapper.ready();
        this.interstitialAdWrapper.reportAdIsReadyStage(ready);
        return ready;
    }

    /**
     * Reads the partner name through the loaded item's slot and host; any exception along the
     * chain yields "-1".
     */
    @Override
    public String getPlatformName() {
        try {
            return this.interstitialAdWrapper.getItem().getSlot().getHost().getPartner().getName();
        } catch (Exception ex) {
            return "-1";
        }
    }

    /**
     * Showing is allowed only in Loaded; setting WillPlay first means the later DidShow event is
     * accepted, and a second call returns because status is no longer Loaded.
     */
    public void showAtActivity(Activity context) {
        if (this.status != SAAdStatus.Loaded) {
            return;
        }
        this.status = SAAdStatus.WillPlay;
        if (this.interstitialAdWrapper != null) {
            this.interstitialAdWrapper.reportAdShowStageFromCache(this.adFromCache);
            this.interstitialAdWrapper.showAtActivity(context);
        }
    }

    /**
     * The internal listener gates events on status: exposure, click, close and skip pass only in
     * Played, DidShow only in WillPlay, while show failure is never gated.
     */
    private void addAdListener() {
        this.interstitialAdWrapper.setInteractionListener(new InterstitialAd.InterstitialAdListener() {
            @Override
            public void sa_InterstitialDidExposure() {
                if (status != SAAdStatus.Played) {
                    return;
                }
                YTMainHandlerUtils.safePostAtMainHandler(() -> {
                    if (interactionListener != null) {
                        YTLog.i("SAInterstitialAd", "插屏广告sa_InterstitialDidExposure，平台是：" + getPlatformName());
                        interactionListener.sa_interstitialDidExposure();
                    }
                });
            }

            @Override
            public void sa_InterstitialShowFail(SAError error) {
                interstitialAdWrapper.reportAdShowFailStage(error);
                YTMainHandlerUtils.safePostAtMainHandler(() -> {
                    if (interactionListener != null) {
                        YTLog.e("SAInterstitialAd", "插屏广告展示失败，错误码是：" + error.getCode() + "，错误信息是："
                                + error.getMessage() + "，平台是：" + getPlatformName());
                        interactionListener.sa_interstitialShowFail(SAError.buildAdError(null, error));
                    }
                });
            }

            @Override
            public void sa_InterstitialDidShow() {
                // Moving WillPlay to Played lets only the first show event through; it updates the
                // item record and the slot's strategy record, notifies the listener, then starts
                // the pre-cache.
                if (status != SAAdStatus.WillPlay) {
                    return;
                }
                status = SAAdStatus.Played;
                if (interstitialAdWrapper != null) {
                    interstitialAdWrapper.reportAdDidShowStageFromCache(adFromCache);
                    SAAdLimitManager.getInstance().updateRecord(interstitialAdWrapper.getItem());
                }
                SAAdLimitManager.getInstance().updateStrategyRecord(SASDKManager.getInstance().strategy(slotId));
                YTMainHandlerUtils.safePostAtMainHandler(() -> {
                    if (interactionListener != null) {
                        YTLog.i("SAInterstitialAd", "插屏广告展示成功，平台是：" + getPlatformName());
                        interactionListener.sa_interstitialDidShow();
                    }
                });
                preCache();
            }

            @Override
            public void sa_InterstitialDidClick() {
                if (status != SAAdStatus.Played) {
                    return;
                }
                // Each click in Played is logged with this ad's uuid and item before the listener
                // is told.
                SASDKManager.getInstance().pushLogData(SASDKStage.ClickAd, uuid, interstitialAdWrapper.getItem(), null);
                YTMainHandlerUtils.safePostAtMainHandler(() -> {
                    if (interactionListener != null) {
                        YTLog.i("SAInterstitialAd", "插屏广告点击，平台是：" + getPlatformName());
                        interactionListener.sa_interstitialDidClick();
                    }
                });
            }

            @Override
            public void sa_InterstitialDidClose() {
                if (status != SAAdStatus.Played) {
                    return;
                }
                YTMainHandlerUtils.safePostAtMainHandler(() -> {
                    if (interactionListener != null) {
                        YTLog.i("SAInterstitialAd", "插屏广告关闭，平台是：" + getPlatformName());
                        interactionListener.sa_interstitialDidClose();
                    }
                });
                // A close starts another exposure pre-cache, so a shown and closed ad calls
                // preCache twice.
                preCache();
            }

            @Override
            public void sa_InterstitialDidSkip() {
                if (status != SAAdStatus.Played) {
                    return;
                }

                YTMainHandlerUtils.safePostAtMainHandler(() -> {
                    if (interactionListener != null) {
                        YTLog.i("SAInterstitialAd", "插屏广告跳过，平台是：" + getPlatformName());
                        interactionListener.sa_interstitialDidSkip();
                    }
                });
            }


        });
    }

    /**
     * Pre-loads an exposure cache for this slot, passing the mute flag and, when still alive, the
     * activity.
     */
    private void preCache() {
        SAPreCacheAdManager.getInstance().preLoadExposureCache(this.slotId, (preCacheConfigs) -> {
            preCacheConfigs.put("sa_ad_video_muted", videoMuted);
            if (getActivity() != null) {
                preCacheConfigs.put("sa_ad_root_activity", getActivity());
            }
        });
    }

}
