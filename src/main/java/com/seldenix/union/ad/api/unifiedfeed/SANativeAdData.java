/*
 * Wraps one loaded NativeFeedAd and exposes its creative content to the app. The getters return an
 * empty string, null, an empty list or OnlyIcon when the wrapper or its ad data is absent. An
 * instance starts in Loaded status. bindAdToView moves it to WillPlay, reports the show stage and
 * installs a listener that logs each ad event and forwards show, click and failure to the caller.
 * It then hands the caller's views to the wrapper. The show callback supplied by SAUnifiedAd runs
 * after the caller's onAdShow on every show event.
 */
package com.seldenix.union.ad.api.unifiedfeed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SASDKStage;
import com.seldenix.union.ad.adinfo.AdError;
import com.seldenix.union.ad.api.SABaseAd;
import com.seldenix.union.ad.api.expressfeed.SAVideoInteractionListener;
import com.seldenix.union.ad.bean.DownAppInfo;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTLog;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.NativeFeedAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SANativeAdData extends SABaseAd implements SAUnifiedFeedAd {

    /**
     * Set by SAUnifiedAd so the first show across one load triggers its exposure bookkeeping.
     */
    private Runnable showCallback;

    /**
     * Source of all ad data and event reporting; the getters guard against it being null.
     */
    private NativeFeedAd adWrapper;

    public String getTitle() {
        if (adWrapper != null && adWrapper.getAdData() != null) {
            return adWrapper.getAdData().getTitle();
        }
        return "";
    }

    public String getDescription() {
        if (adWrapper != null && adWrapper.getAdData() != null) {
            return adWrapper.getAdData().getDescription();
        }
        return "";
    }

    public Bitmap getAdLogo() {
        if (adWrapper != null && adWrapper.getAdData() != null) {
            return adWrapper.getAdData().getAdLogo();
        }
        return null;
    }

    public String getAdLogoUrl() {
        if (adWrapper != null && adWrapper.getAdData() != null) {
            return adWrapper.getAdData().getAdLogoUrl();
        }
        return "";
    }

    public DownAppInfo getDownAppInfo() {
        if (adWrapper != null && adWrapper.getAdData() != null) {
            return adWrapper.getAdData().getDownAppInfo();
        }
        return null;
    }

    public String getIconUrl() {
        if (adWrapper != null && adWrapper.getAdData() != null) {
            return adWrapper.getAdData().getIconUrl();
        }
        return "";
    }

    public List<String> getImageList() {
        if (adWrapper != null && adWrapper.getAdData() != null) {
            return adWrapper.getAdData().getImageUrls();
        }
        return new ArrayList<>();
    }

    /**
     * With no ad data, the mode falls back to OnlyIcon.
     */
    public SANativeADMediaMode getFeedAdMode() {
        if (adWrapper != null && adWrapper.getAdData() != null) {
            return adWrapper.getAdData().getMediaMode();
        }
        return SANativeADMediaMode.OnlyIcon;
    }

    @Override
    public int getFeedAdInteractionType() {
        return 0;
    }

    public void setSAVideoInteractionListener(SAVideoInteractionListener listener) {
        adWrapper.setVideoInteractionListener(listener);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void bindMediaView() {
    }

    @Override
    public void bindAdToView(ViewGroup containerView, ImageView iconView, ImageView logoView, List<View> clickView,
                             List<View> createView, View dislikeView, ViewGroup videoContainer, List<ImageView> imageViewList,
                             SAUnifiedFeedAdInteractionListener listener) {
        // Binding proceeds only from Loaded with a wrapper; because status becomes WillPlay next,
        // a second bind on the same instance returns here.
        if (status != SAAdStatus.Loaded || adWrapper == null) {
            return;
        }

        status = SAAdStatus.WillPlay;

        // The show stage is reported before any view is registered, tagged with whether the ad
        // came from cache.
        adWrapper.reportAdShowStageFromCache(adFromCache);

        adWrapper.setInteractionListener(new NativeFeedAd.NativeAdListener2() {
            @Override
            public void sa_nativeAdDidShow() {
                if (adWrapper != null) {
                    adWrapper.reportAdDidShowStageFromCache(adFromCache);
                }

                YTLog.i("SAUnifiedAd", "信息流广告展示，平台是：" + getPlatformName());
                if (listener != null) {
                    listener.onAdShow();
                }

                if (showCallback != null) {
                    showCallback.run();
                }
            }

            @Override
            public void sa_nativeAdDidClick() {
                YTLog.i("SAUnifiedAd", "信息流广告点击，平台是：" + getPlatformName());
                Map<String, Object> eventData = new HashMap<>();
                // sub_crequestid is added only when the wrapper has a sub uuid; the click is
                // logged as ClickAd under the wrapper's uuid and item.
                if (adWrapper.getSub_uuid() != null) {
                    eventData.put("sub_crequestid", adWrapper.getSub_uuid());
                }
                SASDKManager.getInstance().pushLogData(SASDKStage.ClickAd, adWrapper.getUuid(), adWrapper.getItem(), eventData);
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void sa_nativeAdShowFail(SAError saError) {
                YTLog.e("SAUnifiedAd", "信息流广告展示失败: " + saError.toString() + ", 平台是：" + getPlatformName());
                if (listener != null) {
                    // The error's code and message are forwarded as they are; status stays
                    // WillPlay, so this instance cannot be bound again.
                    listener.onAdError(saError.getCode(), saError.getMessage());
                }
            }

            @Override
            public void sa_nativeAdDidExposure() {
                YTLog.i("SAUnifiedAd", "信息流广告曝光，平台是：" + getPlatformName());
            }
        });

        // The listener is installed before registration, so events raised while the views are
        // wired already have a handler.
        adWrapper.registerViews(containerView, iconView, logoView, clickView, createView, imageViewList, videoContainer, dislikeView);
    }

    @Override
    public void bindDislikeAction() {
    }

    public void setShowCallback(Runnable showCallback) {
        this.showCallback = showCallback;
    }

    /**
     * The price is scaled by 100 and formatted as a float string, e.g. a price of 1.5 gives
     * "150.0"; any exception, including a null wrapper or item, yields "".
     */
    public String getEcpm() {
        try {
            return String.valueOf(adWrapper.getItem().getPrice() * 100.0F);
        } catch (Exception e) {

        }
        return "";
    }

    public String getPlatformName() {
        try {
            // Walks item, slot, host and partner; a null anywhere in the chain throws, is printed,
            // and "-1" is returned.
            return adWrapper.getItem().getSlot().getHost().getPartner().getName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-1";
    }

    @Override
    public List<AdError> getAdErrorList() {
        return null;
    }

    /**
     * Starting in Loaded is what lets the first bindAdToView proceed; the cache flag is passed to
     * both stage reports.
     */
    public SANativeAdData(NativeFeedAd adWrapper, boolean fromCache){
        this.adWrapper = adWrapper;
        this.adFromCache = fromCache;
        status = SAAdStatus.Loaded;
    }
}
