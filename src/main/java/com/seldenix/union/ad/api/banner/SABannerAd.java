/*
 * Wraps one banner ad for one slot id through a lifecycle gated by status (None, Loading, Loaded,
 * WillPlay, Played). load() asks AdLoader for an ad, stores the returned BannerAd wrapper and
 * attaches a listener that forwards render, show, click, close and exposure events to the caller's
 * InteractionListener. render() moves a loaded ad to WillPlay and asks the wrapper to render. When
 * rendering succeeds, the wrapper's view is placed into the FrameLayout returned by getAdView().
 * Status is updated directly inside the callbacks, while calls to the caller's listeners are
 * posted to the main handler.
 */
package com.seldenix.union.ad.api.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.seldenix.union.ad.Internal.SAAdLimitManager;
import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SASDKStage;
import com.seldenix.union.ad.adinfo.AdError;
import com.seldenix.union.ad.api.SAAdSize;
import com.seldenix.union.ad.api.SABaseAd;
import com.seldenix.union.ad.banner.BannerAd;
import com.seldenix.union.ad.model.AdLoader;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTLog;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdSlotType;
import com.seldenix.union.ad.core.SAAdStatus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Banner ad that is loaded by slot id and shown inside its own view.
 */
public class SABannerAd extends SABaseAd {

    /**
     * Returns null once the context has been collected, and load() then leaves the root activity
     * out of the request map.
     */
    public Context getContext() {
        return contextWeakReference.get();
    }

    public void setContext(Context context) {
        this.contextWeakReference = new WeakReference<>(context);
    }

    private ViewGroup container;
    private LoadListener loadListener;
    private InteractionListener interactionListener;

    /**
     * The size of the ad slot.
     */
    private SAAdSize adSize;

    public SAAdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(SAAdSize adSize) {
        this.adSize = adSize;
    }

    public SABannerAd(String slotId, Context context) {
        this.slotId = slotId;
        this.contextWeakReference = new WeakReference<>(context);
        // The FrameLayout exists before any load, so it can be put into a layout early; it
        // receives the ad view only after rendering succeeds.
        adView = new FrameLayout(context);
    }

    /**
     * Callbacks for banner rendering, display and interaction events.
     */
    public interface InteractionListener {
        void sa_bannerRenderSuccess();
        void sa_bannerRenderFailure(AdError error);
        void sa_bannerShowFailure(AdError error);
        void sa_bannerDidShow();
        void sa_bannerDidClick();
        void sa_bannerDidClose();
        void sa_bannerDidExposure();
    }

    /**
     * Sets the listener told whether loading succeeded or failed.
     */
    public void setLoadListener(SABaseAd.LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void render() {
        // Acts only when a wrapper exists and status is Loaded. A second call sees WillPlay and
        // does nothing, so rendering is requested at most once. The cache origin is reported
        // before rendering starts.
        if (bannerAdWrapper != null && status == SAAdStatus.Loaded) {
            status = SAAdStatus.WillPlay;
            bannerAdWrapper.reportAdShowStageFromCache(adFromCache);
            bannerAdWrapper.render();
        }
    }

    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * Only whether a container was registered matters; the ad itself is placed in {@link #getAdView()}.
     */
    @Deprecated
    public void registerContainer(ViewGroup container) {
        // Only the null check in load() reads this field; when it is set, the loader receives
        // adView, not this container.
        this.container = container;
    }

    /**
     * Checks whether the loaded ad is ready and reports the check.
     */
    @Override
    public boolean isReady() {
        if (bannerAdWrapper == null) {
            return false;
        }
        boolean isReady = bannerAdWrapper.ready();
        // Every call reports its result, so polling this method produces one report per call.
        bannerAdWrapper.reportAdIsReadyStage(isReady);
        return isReady;
    }

    /**
     * Loads the ad; does nothing unless the ad is still in its initial status.
     */
    public void load() {
        // Any status other than None ends the call, so an instance loads at most once. A failed
        // load leaves status at Loading, and retrying needs a new SABannerAd.
        if (status != SAAdStatus.None) {
            return;
        }

        if (!SASDKManager.getInstance().isDidInit()) {
            // When the SDK is not initialised, this error reaches the listener synchronously on
            // the caller's thread, unlike loader errors, which are posted to the main handler.
            // Status stays None, so load() can be called again.
            if (loadListener != null) {
                loadListener.onError(SAError.buildAdError(null, SAError.SDK_NO_AVAILABLE_ERROR));
            }
            return;
        }

        YTLog.i("SABannerAd", "横幅广告开始加载：" + slotId);
        status = SAAdStatus.Loading;

        // The timer starts here so that the FlowResponseHasAd log carries the elapsed load cost.
        timer.stageTimerStart();
        // The first lambda fills the request map with the context, with adView when a container
        // was registered, and with the ad size; each entry is added only when its value is
        // present.
        AdLoader.loadAd(slotId, uuid, SAAdSlotType.Banner, map -> {
                    if (getContext() != null) {
                        map.put("sa_ad_root_activity", getContext());
                    }
                    if (container != null) {
                        map.put("sa_ad_container", adView);
                    }
                    if (getAdSize() != null) {
                        map.put("sa_ad_size_key", getAdSize());
                    }
                }, errorInfoList -> {
                    // Keeps the per-source error list that getAdErrorList() returns.
                    this.errorInfoList = errorInfoList;
                }, (adFromCache, banner, error) -> {
                    // The wrapper and the cache flag are stored before the error check, so
                    // whatever the loader passed is kept on failure as well.
                    bannerAdWrapper = (BannerAd) banner;
                    this.adFromCache = adFromCache;
                    if (error != null) {
                        YTMainHandlerUtils.safePostAtMainHandler(() -> {
                            YTLog.e("SABannerAd", "横幅广告加载失败，错误码是：" + error.getCode()
                                    + "，错误信息是：" + error.getMessage());
                            if (loadListener != null) {
                                loadListener.onError(SAError.buildAdError(null, error));
                            }
                        });
                    } else {
                        // Status becomes Loaded and the listener is attached before onLoaded is
                        // posted, so render() works as soon as onLoaded arrives.
                        status = SAAdStatus.Loaded;
                        SASDKManager.getInstance().pushLogData(SASDKStage.FlowResponseHasAd, uuid, bannerAdWrapper.getItem(), timer.extraDataWithCost());
                        addAdListener();
                        YTMainHandlerUtils.safePostAtMainHandler(() -> {
                            YTLog.i("SABannerAd", "横幅广告加载成功，平台是：" + getPlatformName());
                            if (loadListener != null) {
                                loadListener.onLoaded();
                            }
                        });
                    }
                }
        );
    }

    private BannerAd bannerAdWrapper;
    private WeakReference<Context> contextWeakReference;
    private String slotId;
    private List<AdError> errorInfoList;
    private ViewGroup adView;

    public View getAdView() {
        return adView;
    }

    private void addAdListener() {
        if (bannerAdWrapper == null) {
            return;
        }
        bannerAdWrapper.setInteractionListener(new BannerAd.BannerInteractionListener() {
            @Override
            public void sa_bannerRenderSuccess() {
                // Rendering success also sets WillPlay, which sa_bannerDidShow requires before it
                // moves to Played.
                status = SAAdStatus.WillPlay;
                YTLog.i("SABannerAd", "横幅广告渲染成功，平台是：" + getPlatformName());
                YTMainHandlerUtils.safePostAtMainHandler(() -> {
                    // Earlier children are removed first so that adView holds only the current ad
                    // view. This runs on the main handler because it changes views.
                    adView.removeAllViews();
                    adView.addView(bannerAdWrapper.getAdView());
                    if (interactionListener != null) {
                        interactionListener.sa_bannerRenderSuccess();
                    }
                });
            }

            @Override
            public void sa_bannerRenderFailure(SAError error) {
                YTLog.e("SABannerAd", "横幅广告渲染失败，错误码是：" + error.getCode() + "，错误信息是：" + error.getMessage() + "，平台是：" + getPlatformName());
                YTMainHandlerUtils.safePostAtMainHandler(() -> {
                    if (interactionListener != null) {
                        interactionListener.sa_bannerRenderFailure(SAError.buildAdError(bannerAdWrapper.getItem(), error));
                    }
                });
            }

            @Override
            public void sa_bannerShowFail(SAError error) {
                YTLog.i("SABannerAd", "横幅广告展示失败，平台是：" + getPlatformName() + ", " + error.toString());
                YTMainHandlerUtils.safePostAtMainHandler(() -> {
                    if (interactionListener != null) {
                        interactionListener.sa_bannerShowFailure(SAError.buildAdError(bannerAdWrapper.getItem(), error));
                    }
                });
            }

            @Override
            public void sa_bannerDidShow() {
                // A show is counted once: after the first show the status is Played, so repeated
                // show callbacks return here.
                if (status != SAAdStatus.WillPlay) {
                    return;
                }
                status = SAAdStatus.Played;
                YTLog.i("SABannerAd", "横幅广告展示成功，平台是：" + getPlatformName());

                if (bannerAdWrapper != null) {
                    bannerAdWrapper.reportAdDidShowStageFromCache(adFromCache);
                    // The limit manager records the show for both the item and the slot's
                    // strategy, so frequency limits follow displayed ads only.
                    SAAdLimitManager.getInstance().updateRecord(bannerAdWrapper.getItem());
                }
                SAAdLimitManager.getInstance().updateStrategyRecord(SASDKManager.getInstance().strategy(slotId));
                YTMainHandlerUtils.safePostAtMainHandler(() -> {
                    if (interactionListener != null) {
                        interactionListener.sa_bannerDidShow();
                    }
                });
            }

            @Override
            public void sa_bannerDidClick() {
                // Click, close and exposure are forwarded only after a show has set Played; a
                // click is also logged as ClickAd.
                if (status != SAAdStatus.Played) {
                    return;
                }
                YTLog.i("SABannerAd", "横幅广告点击，平台是：" + getPlatformName());
                SASDKManager.getInstance().pushLogData(SASDKStage.ClickAd, uuid, bannerAdWrapper.getItem(), null);
                YTMainHandlerUtils.safePostAtMainHandler(() -> {
                    if (interactionListener != null) {
                        interactionListener.sa_bannerDidClick();
                    }
                });
            }

            @Override
            public void sa_bannerDidClose() {
                if (status != SAAdStatus.Played) {
                    return;
                }
                YTLog.i("SABannerAd", "横幅广告关闭，平台是：" + getPlatformName());
                YTMainHandlerUtils.safePostAtMainHandler(() -> {
                    if (interactionListener != null) {
                        interactionListener.sa_bannerDidClose();
                    }
                });
            }

            @Override
            public void sa_bannerDidExposure() {
                if (status != SAAdStatus.Played) {
                    return;
                }
                YTLog.i("SABannerAd", "横幅广告曝光，平台是：" + getPlatformName());
                YTMainHandlerUtils.safePostAtMainHandler(() -> {
                    if (interactionListener != null) {
                        interactionListener.sa_bannerDidExposure();
                    }
                });
            }
        });
    }


    @Override
    public String getPlatformName() {
        try {
            // A missing link anywhere in this chain, including the case where no ad has loaded,
            // throws and falls through to "-1".
            return bannerAdWrapper.getItem().getSlot().getHost().getPartner().getName();
        } catch (Exception e) {
            // no loaded ad or incomplete data: report an unknown platform
        }
        return "-1";
    }

    @Override
    public String getEcpm() {
        try {
            // The price is multiplied by 100 as a float and turned into text; for example, a price
            // of 1.5 gives "150.0".
            return String.valueOf(bannerAdWrapper.getItem().getPrice() * 100.0F);
        } catch (Exception e) {
            // no loaded ad or incomplete data: report zero
        }
        return "0";
    }

    @Override
    public List<AdError> getAdErrorList() {
        // Null until the loader's error callback has run.
        return this.errorInfoList;
    }

    @Override
    public void destroy() {
        // Only the wrapper is destroyed; status, adView and the listeners are left as they are.
        if (bannerAdWrapper != null) {
            bannerAdWrapper.destroy();
        }
    }

}
