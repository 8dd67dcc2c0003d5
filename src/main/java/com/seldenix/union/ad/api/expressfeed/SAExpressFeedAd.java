/*
 * Wraps one loaded ExpressFeedAd for the host app and relays its events to the app's
 * InteractionListener. The constructor registers an inner listener on the wrapper. A status field
 * gates the flow: construction sets Loaded, render() moves it to WillPlay, and the first show
 * callback moves it to Played; clicks, exposures and closes are relayed only once Played. Show,
 * show-fail, click and close also push stage logs. On show, the ad also records a limit entry and
 * runs the show callback that the manager installs.
 */
package com.seldenix.union.ad.api.expressfeed;

import android.view.View;

import com.seldenix.union.ad.Internal.SAAdLimitManager;
import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SASDKStage;
import com.seldenix.union.ad.adinfo.AdError;
import com.seldenix.union.ad.api.SABaseAd;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTLog;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.ExpressFeedAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息流渲染广告。
 */
public class SAExpressFeedAd extends SABaseAd {

    public interface InteractionListener {
        void sa_feedAdRenderSuccess();
        void sa_feedAdRenderFailure(AdError error);
        void sa_feedAdDidShow();
        void sa_feedAdDidClick();
        void sa_feedAdDidClose();
        void sa_feedAdShowFail(AdError error);
        void sa_feedAdDidExposure();
    }

    /**
     * The constructor's addListener call dereferences this, so a non-null wrapper is a
     * precondition of construction.
     */
    private final ExpressFeedAd adWrapper;

    /**
     * Run at most once per ad, inside the first accepted show event and before the listener post;
     * the manager uses it for exposure bookkeeping shared by its whole batch.
     */
    private Runnable showCallback;

    private InteractionListener interactionListener;

    private SAVideoInteractionListener videoInteractionListener;

    public SAVideoInteractionListener getVideoInteractionListener() {
        return videoInteractionListener;
    }

    public void setVideoInteractionListener(SAVideoInteractionListener videoInteractionListener) {
        this.videoInteractionListener = videoInteractionListener;
    }

    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    public void setShowCallback(Runnable showCallback) {
        this.showCallback = showCallback;
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * The ad arrives already loaded, so it starts in Loaded; adFromCache is passed on to the
     * show-stage reports in render and sa_feedAdDidShow.
     */
    public SAExpressFeedAd(ExpressFeedAd adWrapper, Boolean adFromCache) {
        this.adWrapper = adWrapper;
        this.adFromCache = adFromCache;
        this.status = SAAdStatus.Loaded;
        addListener();
    }

    /**
     * 返回 ecpm
     * @return "0" for error.
     */
    @Override
    public String getEcpm() {
        try {
            // The price is scaled by 100 as a float, so a price of 1.5 yields "150.0"; any
            // exception, such as a null item, yields "0".
            return String.valueOf(this.adWrapper.getItem().getPrice() * 100.0F);
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * 返回广告是否可用
     * @return true 可用, false 不可用.
     */
    @Override
    public boolean isReady() {
        // Each call also reports the readiness result as a stage, so polling this method produces
        // one report per call.
        if (adWrapper == null) return false;
        boolean ready = adWrapper.ready();
        adWrapper.reportAdIsReadyStage(ready);
        return ready;
    }

    @Override
    @Deprecated
    public List<AdError> getAdErrorList() {
        // Always returns null; per-load error details are kept by
        // SAExpressFeedAdManager.getAdErrorList instead.
        return null;
    }

    /**
     * 返回获取 ecpm 的 sdk
     * @return "-1" for error
     */
    @Override
    public String getPlatformName() {
        try {
            // Walks item, slot, host and partner; a null anywhere along that chain throws and is
            // caught, giving "-1".
            return this.adWrapper.getItem().getSlot().getHost().getPartner().getName();
        } catch (Exception e) {
            return "-1";
        }
    }

    /// render 后广告视图
    public View getAdView() {
        if (adWrapper != null) {
            return adWrapper.getAdView();
        }
        return null;
    }

    /**
     * 渲染广告
     */
    public void render() {
        if (adWrapper == null) return;
        // Only a render from Loaded proceeds; once status is WillPlay, repeated calls are ignored.
        if (status != SAAdStatus.Loaded) return;
        adWrapper.render();
        this.status = SAAdStatus.WillPlay;
        adWrapper.reportAdShowStageFromCache(adFromCache);
    }

    /**
     * 销毁 ad, 资源清理.
     */
    @Override
    public void destroy() {
        // Only releases the wrapper; status and the registered listeners are left unchanged.
        if (adWrapper != null) {
            adWrapper.destroy();
        }
    }

    /**
     * 恢复播放
     */
    public void resume() {
        if (adWrapper != null) {
            adWrapper.resume();
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (adWrapper != null) {
            adWrapper.pause();
        }
    }

    /**
     * Called once from the constructor; all of the app's listener lookups happen when an event
     * fires, so a listener set after construction still receives later events.
     */
    private void addListener() {
        adWrapper.setInteractionListener(new ExpressFeedAd.FeedAdListener() {
            @Override
            public void sa_feedAdRenderSuccess() {
                if (getInteractionListener() != null) {
                    getInteractionListener().sa_feedAdRenderSuccess();
                }
            }

            @Override
            public void sa_feedAdRenderFailure(SAError error) {
                if (getInteractionListener() != null) {
                    getInteractionListener().sa_feedAdRenderFailure(SAError.buildAdError(
                            adWrapper.getItem(),
                            error
                    ));
                }
            }

            public void sa_feedAdShowFail(SAError error) {
                // The failure stage is reported even when no app listener is set; only the
                // callback is posted to the main handler.
                adWrapper.reportAdShowFailStage(error);
                YTMainHandlerUtils.safePostAtMainHandler(() -> {
                    if (getInteractionListener() != null) {
                        YTLog.e("SAExpressFeedAd","信息流广告展示失败，错误码是：" + error.getCode() + "，错误信息是：" + error.getMessage() + "，平台是：" + getPlatformName());

                        getInteractionListener().sa_feedAdShowFail(SAError.buildAdError(
                                adWrapper.getItem(),
                                error
                        ));
                    }
                });
            }

            @Override
            public void sa_feedAdDidShow() {
                // A show is accepted only after render(). The move to Played makes the limit
                // record, the show callback and the didShow event happen at most once per ad.
                if (status != SAAdStatus.WillPlay) return;
                status = SAAdStatus.Played;
                adWrapper.reportAdDidShowStageFromCache(adFromCache);
                // Counts this show against the ad limits for the item.
                SAAdLimitManager.getInstance().updateRecord(adWrapper.getItem());
                if (showCallback != null) {
                    showCallback.run();
                }
                YTMainHandlerUtils.safePostAtMainHandler(() -> {
                    if (interactionListener != null) {
                        YTLog.i("SAExpressFeedAd","信息流广告展示成功，平台是：" + getPlatformName());
                        interactionListener.sa_feedAdDidShow();
                    }
                });
            }

            @Override
            public void sa_feedAdDidClick() {
                // Clicks that arrive before an accepted show are dropped without logging.
                if (status != SAAdStatus.Played) return;
                Map<String, Object> adExtraParams = new HashMap<>();
                // The sub request id is included only when the wrapper has one; otherwise the map
                // stays empty.
                if (adWrapper.getSub_uuid() != null) {
                    adExtraParams.put("sub_crequestid", adWrapper.getSub_uuid());
                }
                SASDKManager.getInstance().pushLogData(SASDKStage.ClickAd, adWrapper.getUuid(), adWrapper.getItem(), adExtraParams);
                YTMainHandlerUtils.safePostAtMainHandler(() -> {
                    if (getInteractionListener() != null) {
                        YTLog.i("SAExpressFeedAd","信息流广告点击，平台是：" + getPlatformName());
                        getInteractionListener().sa_feedAdDidClick();
                    }
                });
            }

            @Override
            public void sa_feedAdDidExposure() {
                // Exposure is forwarded only after show, and, unlike click and close, pushes no
                // stage log.
                if (status != SAAdStatus.Played) return;
                YTMainHandlerUtils.safePostAtMainHandler(() -> {
                    if (getInteractionListener() != null) {
                        YTLog.i("SAExpressFeedAd","信息流广告曝光，平台是：" + getPlatformName());
                        getInteractionListener().sa_feedAdDidExposure();
                    }
                });
            }

            @Override
            public void sa_feedAdDidClose() {
                // Same gate and logging pattern as click, with the CloseAd stage.
                if (status != SAAdStatus.Played) return;
                Map<String, Object> adExtraParams = new HashMap<>();
                if (adWrapper.getSub_uuid() != null) {
                    adExtraParams.put("sub_crequestid", adWrapper.getSub_uuid());
                }
                SASDKManager.getInstance().pushLogData(SASDKStage.CloseAd, adWrapper.getUuid(), adWrapper.getItem(), adExtraParams);
                YTMainHandlerUtils.safePostAtMainHandler(() -> {
                    if (getInteractionListener() != null) {
                        YTLog.i("SAExpressFeedAd", "信息流广告点击关闭，平台是：" + getPlatformName());
                        getInteractionListener().sa_feedAdDidClose();
                    }
                });
            }
        });
    }

}
