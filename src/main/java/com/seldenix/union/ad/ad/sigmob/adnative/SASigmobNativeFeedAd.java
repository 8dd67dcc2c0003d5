/*
 * Wraps one Sigmob WindNativeAdData as a NativeFeedAd. The constructor copies its title,
 * description, icon, logo and a media mode into the SDK's NativeAdData and sets the status to
 * WillPlay. registerViews uses the pattern type to decide whether to bind the Sigmob images or a
 * media view. It then binds the container and clickable views to an event listener that moves the
 * status to Played on exposure and to PlayError on error. The price comes from an eCPM string that
 * the loader sets after construction, so doGetPrice returns null until setEcpm has stored a
 * non-blank value.
 */
package com.seldenix.union.ad.ad.sigmob.adnative;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldenix.union.ad.api.expressfeed.SAVideoInteractionListener;
import com.seldenix.union.ad.api.unifiedfeed.NativeUnifiedConfig;
import com.seldenix.union.ad.api.unifiedfeed.SANativeADMediaMode;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.NativeAdData;
import com.seldenix.union.ad.feed.NativeFeedAd;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.util.StringUtils;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.natives.NativeADEventListener;
import com.sigmob.windad.natives.WindNativeAdData;

import java.util.ArrayList;
import java.util.List;

public class SASigmobNativeFeedAd extends NativeFeedAd {
    /**
     * The Sigmob ad object, used for binding and for the pattern type checked in registerViews.
     */
    private WindNativeAdData nativeAdData;
    private NativeUnifiedConfig nativeUnifiedConfig;
    /**
     * The eCPM as a string from the unified ad; it stays null until setEcpm is called.
     */
    private String ecpm;

    public SASigmobNativeFeedAd(WindNativeAdData windNativeAdData){
        this.nativeAdData = windNativeAdData;

        // Pattern type 1 maps to Video, 2 to OneImage and 3 to GroupImage; any other value keeps
        // the OneImage default.
        SANativeADMediaMode mode = SANativeADMediaMode.OneImage;
        switch (windNativeAdData.getAdPatternType()){
            case 1:
                mode = SANativeADMediaMode.Video;
                break;
            case 2:
                mode = SANativeADMediaMode.OneImage;
                break;
            case 3:
                mode = SANativeADMediaMode.GroupImage;
                break;
        }

        // This local NativeAdData shadows the field of the same name, which still holds the Sigmob
        // object assigned above.
        NativeAdData nativeAdData = new NativeAdData.Builder()
                .setTitle(windNativeAdData.getTitle())
                .setDescription(windNativeAdData.getDesc())
                .setAdLogoUrl(windNativeAdData.getIconUrl())
                .setAdLogo(windNativeAdData.getAdLogo())
                .setMediaMode(mode)
                .build();
        setAdData(nativeAdData);
        Log.d("SAUnifiedAd", "sm ad data, " + nativeAdData.toString());
        // Starting in WillPlay lets the first exposure callback move the ad to Played.
        setStatus(SAAdStatus.WillPlay);
    }

    public void setNativeUnifiedConfig(NativeUnifiedConfig config) {
        nativeUnifiedConfig = config;
    }

    public void setEcpm(String ecpm){
        this.ecpm = ecpm;
    }

    @Override
    public AdPrice doGetPrice(){
        String ecpm = this.ecpm;
        if (StringUtils.isBlank(ecpm)) {
            return null;
        }
        // Same scale as the splash wrapper: "250" becomes an AdPrice of 250 and 2.5, and a
        // non-integer string makes parseInt throw.
        int price = Integer.parseInt(ecpm);
        return new AdPrice(price, price / 100f);
    }

    @Override
    public void registerAdContainer(ViewGroup container) {
    }

    @Override
    public void registerMediaContainer(ViewGroup mediaContainer) {
        // The video listener is read once here, so a listener set after this call is not seen by
        // these callbacks.
        SAVideoInteractionListener saVideoInteractionListener = getVideoInteractionListener();
        WindNativeAdData.NativeADMediaListener listener = new WindNativeAdData.NativeADMediaListener() {
            @Override
            public void onVideoLoad() {
            }

            @Override
            public void onVideoError(WindAdError error) {
                if (saVideoInteractionListener != null) {
                    saVideoInteractionListener.sa_videoPlayError(
                            new SAError(error.getErrorCode(), error.getMessage()));
                }
            }

            @Override
            public void onVideoStart() {
                if (saVideoInteractionListener != null) {
                    saVideoInteractionListener.sa_videoDidPlay();
                }
            }

            @Override
            public void onVideoPause() {
                if (saVideoInteractionListener != null) {
                    saVideoInteractionListener.sa_videoDidPause();
                }
            }

            @Override
            public void onVideoResume() {
            }

            // Completion is reported as a stop; load and resume events are not forwarded.
            @Override
            public void onVideoCompleted() {
                if (saVideoInteractionListener != null) {
                    saVideoInteractionListener.sa_videoDidStop();
                }
            }
        };
        nativeAdData.bindMediaView(mediaContainer, listener);

    }

    @Override
    public void registerViews(ViewGroup container, ImageView logoView, ImageView dislikeView,
                              List<View> clickableViews, List<View> creativeViews,
                              List<ImageView> imageViews, ViewGroup mediaContainer, View triggerView) {
        // The base registration runs before the Sigmob bindings below.
        super.registerViews(container, logoView, dislikeView, clickableViews, creativeViews,
                imageViews, mediaContainer, triggerView);
        // Only the OneImage pattern binds the image views and hides the media container. Every
        // other pattern, group images included, hides the image views and binds the media
        // container instead.
        if (nativeAdData.getAdPatternType() == 2){
            nativeAdData.bindImageViews(imageViews,0);
            for (ImageView imageView : imageViews) {
                imageView.setVisibility(View.VISIBLE);
            }
            if (mediaContainer != null){
                mediaContainer.setVisibility(View.GONE);
            }
        }else {
            for (ImageView imageView : imageViews) {
                imageView.setVisibility(View.GONE);
            }
            if (mediaContainer != null) {
                mediaContainer.setVisibility(View.VISIBLE);
            }
            registerMediaContainer(mediaContainer);
        }

        // Null view lists become empty lists before binding.
        List<View> creativeList=creativeViews == null ? new ArrayList<>() : creativeViews;
        List<View> clickList=clickableViews == null ? new ArrayList<>() : clickableViews;
        nativeAdData.bindViewForInteraction(container,clickList,creativeList, triggerView, new NativeADEventListener() {
            @Override
            public void onAdExposed() {
                // Exposure counts only from WillPlay or Loaded, so show and exposure fire once and
                // later exposures in Played are ignored.
                if (getStatus() == SAAdStatus.WillPlay || getStatus() == SAAdStatus.Loaded) {
                    setStatus(SAAdStatus.Played);
                    getInteractionListener().sa_nativeAdDidShow();
                    getInteractionListener().sa_nativeAdDidExposure();
                }
            }

            @Override
            public void onAdClicked() {
                // Clicks are forwarded only after exposure has set Played.
                if(getStatus() == SAAdStatus.Played){
                    getInteractionListener().sa_nativeAdDidClick();
                }
            }

            @Override
            public void onAdError(WindAdError error) {
                if (getStatus() == SAAdStatus.WillPlay || getStatus() == SAAdStatus.Played){
                    setStatus(SAAdStatus.PlayError);
                    // The Sigmob error is not passed on; the listener always gets the fixed
                    // EXPOSURE_FAIL_ERROR.
                    SAError error2 = SAError.EXPOSURE_FAIL_ERROR;
                    getInteractionListener().sa_nativeAdShowFail(error2);
                }
            }

            @Override
            public void onAdDetailShow() {
            }

            @Override
            public void onAdDetailDismiss() {
            }
        });
    }

}
