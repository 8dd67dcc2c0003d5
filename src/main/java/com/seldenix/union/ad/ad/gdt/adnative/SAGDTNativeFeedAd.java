/*
 * Wraps one ad object already loaded by the native ad SDK as a NativeFeedAd for this framework.
 * The constructor picks a media mode from the ad's pattern type and collects the image URLs and
 * any app-download details. It then publishes them as NativeAdData and marks the ad WillPlay.
 * registerViews is then expected to bind the caller's views: video ads get a MediaView through
 * registerMediaContainer, and image ads get their image views bound, with the single main image
 * moved into the SDK container. SDK exposure, click and error events, and video lifecycle events,
 * are forwarded to the listeners held by the base class, and doGetPrice turns the SDK's ECPM level
 * string into an AdPrice.
 */
package com.seldenix.union.ad.ad.gdt.adnative;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldenix.ssp.ad.R;
import com.seldenix.union.ad.api.expressfeed.SAVideoInteractionListener;
import com.seldenix.union.ad.api.unifiedfeed.SANativeADMediaMode;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.bean.DownAppInfo;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTObjectUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.NativeAdData;
import com.seldenix.union.ad.feed.NativeFeedAd;
import com.seldenix.union.ad.util.StringUtils;
import com.bumptech.glide.Glide;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class SAGDTNativeFeedAd extends NativeFeedAd {

    /**
     * The SDK ad object, set once in the constructor; every binding, video and price call below
     * goes through it.
     */
    private NativeUnifiedADData nativeUnifiedADData;
    /**
     * Chosen once in the constructor from the pattern type; registerViews branches on it.
     */
    private SANativeADMediaMode mediaMode;
    /**
     * Holds the container from the most recent registerViews call.
     */
    private ViewGroup container;

    public SAGDTNativeFeedAd(NativeUnifiedADData nativeUnifiedADData) {

        this.nativeUnifiedADData = nativeUnifiedADData;


        // 广告样式: 1/4 单图, 3 三图, 其余为视频
        List<String> imgUrls = new ArrayList<>();
        if (nativeUnifiedADData.getAdPatternType() == 1 || nativeUnifiedADData.getAdPatternType() == 4) {
            mediaMode = SANativeADMediaMode.OneImage;
            imgUrls.add(nativeUnifiedADData.getImgUrl());

        } else if (nativeUnifiedADData.getAdPatternType() == 3) {
            mediaMode = SANativeADMediaMode.GroupImage;
            imgUrls.addAll(nativeUnifiedADData.getImgList());
        } else {
            mediaMode = SANativeADMediaMode.Video;
        }

        // Stays null for non-app ads and is passed to the builder as null.
        DownAppInfo downAppInfo = null;
        boolean isAppAd = nativeUnifiedADData.isAppAd();
        if (isAppAd) {
            downAppInfo = new DownAppInfo();
            // The name, author and permissions URL come from the ad's MIIT info object, and the
            // numeric score is stored as a string.
            downAppInfo.setAppName(nativeUnifiedADData.getAppMiitInfo().getAppName());
            downAppInfo.setAppScore(String.valueOf(nativeUnifiedADData.getAppScore()));
            downAppInfo.setAuthorName(nativeUnifiedADData.getAppMiitInfo().getAuthorName());
            downAppInfo.setPrivacyUrl(nativeUnifiedADData.getAppMiitInfo().getPermissionsUrl());
            downAppInfo.setAppIcon(nativeUnifiedADData.getIconUrl());
        }

        NativeAdData nativeAdData = new NativeAdData.Builder()
                .setTitle(nativeUnifiedADData.getTitle())
                .setDescription(nativeUnifiedADData.getDesc())
                .setDownloadType(isAppAd)
                .setAdLogoUrl(nativeUnifiedADData.getIconUrl())
                .setDownAppInfo(downAppInfo)
                .setImageUrls(imgUrls)
                .setMediaMode(mediaMode)
                .build();

        setAdData(nativeAdData);
        Log.d("SAUnifiedAd", "gdt ad data, " + nativeAdData.toString());

        // Status starts at WillPlay; the exposure callback registered in registerViews moves it to
        // Played.
        setStatus(SAAdStatus.WillPlay);
    }

    @Override
    public void registerViews(ViewGroup container, ImageView adLogoView, ImageView dislikeView, List<View> clickView, List<View> downloadView, List<ImageView> imageViews, ViewGroup mediaViews, View videoCloseBtn) {
        super.registerViews(container,adLogoView,dislikeView,clickView,downloadView,imageViews,mediaViews,videoCloseBtn);
        this.container = container;
        // Inflating with attachToRoot false means the GDT container is not added to the caller's
        // container here; the video branch attaches it inside mediaViews, the one-image branch in place of the main image.
        View gdtViewContainer = LayoutInflater.from(getActivity()).inflate(R.layout.layout_gdt_container, container, false);

        // The SDK binds clicks and exposure tracking to this container rather than to the caller's
        // views directly.
        NativeAdContainer nativeAdContainer = gdtViewContainer.findViewById(R.id.ad_native);
        if (this.mediaMode == SANativeADMediaMode.Video) {
            // With no media view group in video mode nothing is bound to the SDK, yet the event
            // listener below is still installed.
            if( mediaViews != null ) {

                mediaViews.addView(nativeAdContainer);
                List<View> clickableViews = clickView;

                // The caller's click views are passed unchanged as the SDK's clickable views.
                nativeUnifiedADData.bindAdToView(getActivity(), nativeAdContainer, null, clickableViews);
                // Adds a MediaView inside the ad container and binds the video to it, so playback
                // happens within the bound container.
                registerMediaContainer(nativeAdContainer);
                nativeAdContainer.setVisibility(View.VISIBLE);

                // Playback is started right after binding and requested again on exposure.
                nativeUnifiedADData.startVideo();
            }
        } else {
            // Clears the children inflated from the layout so the container holds only what is
            // added below.
            nativeAdContainer.removeAllViews();
            List<View> clickableViews = clickView;

            nativeUnifiedADData.bindAdToView(getActivity(), nativeAdContainer, null, clickableViews);
            if (this.mediaMode == SANativeADMediaMode.OneImage) {
                // When no image views are supplied, the one-image branch binds no images and only
                // the container binding above applies.
                if (!YTObjectUtils.emptyArray(imageViews)) {
                    nativeUnifiedADData.bindImageViews(imageViews, null);

                    // 将主图从原父布局移入广告容器的相同位置
                    ViewGroup uiParent = (ViewGroup) imageViews.get(0).getParent();
                    int index = uiParent.indexOfChild(imageViews.get(0));
                    uiParent.removeView(imageViews.get(0));
                    uiParent.addView(nativeAdContainer, index, imageViews.get(0).getLayoutParams());
                    nativeAdContainer.addView(imageViews.get(0));
                    // The main image is loaded into the moved view with Glide from the ad's single
                    // image URL.
                    Glide.with(getActivity())
                            .load(nativeUnifiedADData.getImgUrl())
                            .into(imageViews.get(0));

                }

            } else if (this.mediaMode == SANativeADMediaMode.GroupImage) {
                // Every supplied image view is handed to the SDK, and no check is made on how many
                // views there are against the URLs.
                nativeUnifiedADData.bindImageViews(imageViews, null);
            }
        }

        // The listener is captured once here, and if it is null at this point the callbacks below
        // only update status.
        NativeAdListener2 adInteractionListener = getInteractionListener();
        nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                // Status becomes Played even when no listener is registered.
                setStatus(SAAdStatus.Played);
                if (adInteractionListener != null) {
                    adInteractionListener.sa_nativeAdDidExposure();
                    adInteractionListener.sa_nativeAdDidShow();
                    // Video playback is restarted on exposure only when a listener exists.
                    nativeUnifiedADData.startVideo();
                }
            }

            @Override
            public void onADStatusChanged() {
            }

            @Override
            public void onADClicked() {
                if (adInteractionListener != null) {
                    adInteractionListener.sa_nativeAdDidClick();
                }
            }

            @Override
            public void onADError(AdError adError) {
                if (adInteractionListener != null) {
                    // The SDK error is carried over with its own code and message.
                    adInteractionListener.sa_nativeAdShowFail(new SAError(adError.getErrorCode(), adError.getErrorMsg()));
                }
            }
        });
    }

    @Override
    public AdPrice doGetPrice() {
        String price = nativeUnifiedADData.getECPMLevel();
        // A blank or missing ECPM level means no price.
        if (StringUtils.isBlank(price)) {
            return null;
        }
        // The level is used both as the raw value and, divided by 100, as the price: a level of
        // "250" gives AdPrice(250, 2.5).
        return new AdPrice(Integer.parseInt(price), Integer.parseInt(price) / 100f);
    }

    @Override
    public View doGetMediaView(ViewGroup container) {
        LayoutInflater layoutInflator = LayoutInflater.from(getActivity());
        // Inflated without attaching; registerMediaContainer adds the view to the container
        // itself.
        View localView = layoutInflator.inflate(R.layout.layout_gdt_mediaview, container, false);

        // The layout must hold a MediaView with id mv_gdt, or the cast fails.
        return (MediaView) localView.findViewById(R.id.mv_gdt);
    }

    @Override
    public void registerAdContainer(ViewGroup container) {
    }

    @Override
    public void registerMediaContainer(ViewGroup mediaContainer) {
        if(nativeUnifiedADData == null) {
            return;
        }

        // The new MediaView is added to the given container before the SDK binds the video to it.
        MediaView mediaView = (MediaView) doGetMediaView(mediaContainer);
        mediaContainer.addView(mediaView);
        mediaView.setVisibility(View.VISIBLE);
        // Video auto-plays with sound, under auto-play policy 2, with a cover image shown.
        VideoOption videoOption = new VideoOption.Builder().setAutoPlayMuted(false)
                .setAutoPlayPolicy(2)
                .setNeedCoverImage(true)
                .build();
        // The video listener is captured at bind time; later changes to it are not seen by these
        // callbacks.
        SAVideoInteractionListener videoInteractionListener = getVideoInteractionListener();
        nativeUnifiedADData.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {

            @Override
            public void onVideoInit() {
                // 相应的视频生命周期事件回调
                Log.d("nativeUnifiedADData", "onVideoInit");
            }

            @Override
            public void onVideoLoading() {
                // 相应的视频生命周期事件回调
                Log.d("nativeUnifiedADData", "onVideoLoading");
            }

            @Override
            public void onVideoReady() {
                // 相应的视频生命周期事件回调
                Log.d("nativeUnifiedADData", "onVideoReady");
            }

            @Override
            public void onVideoLoaded(int videoDuration) {
                Log.d("nativeUnifiedADData", "onVideoLoaded " + videoDuration);

            }

            @Override
            public void onVideoStart() {
                Log.d("nativeUnifiedADData", "onVideoStart " );
                if (videoInteractionListener != null) {
                    // Of the video events, only start, pause, completion and error reach the video
                    // listener (as play, pause, stop and play error); the rest are only logged.
                    videoInteractionListener.sa_videoDidPlay();
                }

            }

            @Override
            public void onVideoPause() {
                Log.d("nativeUnifiedADData", "onVideoPause " );
                if (videoInteractionListener != null) {
                    videoInteractionListener.sa_videoDidPause();
                }
            }

            @Override
            public void onVideoResume() {
                Log.d("nativeUnifiedADData", "onVideoPause " );

            }

            @Override
            public void onVideoCompleted() {
                Log.d("nativeUnifiedADData", "onVideoCompleted " );
                if (videoInteractionListener != null) {
                    videoInteractionListener.sa_videoDidStop();
                }
            }

            @Override
            public void onVideoError(AdError adError) {
                Log.d("nativeUnifiedADData", "onVideoError error:" + adError.getErrorMsg() +  adError.getErrorCode());
                if (videoInteractionListener != null) {
                    // The SDK's code and message are carried over into the SAError unchanged.
                    videoInteractionListener.sa_videoPlayError(new SAError(adError.getErrorCode(), adError.getErrorMsg()));
                }

            }

            @Override
            public void onVideoStop() {
                // 相应的视频生命周期事件回调
                Log.d("nativeUnifiedADData", "onVideoStop ");
            }

            @Override
            public void onVideoClicked() {
                // 相应的视频生命周期事件回调
                Log.d("nativeUnifiedADData", "onVideoClicked ");

            }
        });

    }
}
