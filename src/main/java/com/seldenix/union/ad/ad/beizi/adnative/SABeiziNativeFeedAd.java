/*
 * Turns one Beizi native response into a NativeFeedAd. The constructor maps the SDK material type
 * to a media mode and an image URL list, builds NativeAdData from them, and sets the status to
 * WillPlay. Price comes from the response's ECPM. View registration hands the image views and the
 * ad container to the SDK. The loader wrapper calls onAdShown and onAdClick from its SDK listener
 * to forward those events to this ad's interaction listener.
 */
package com.seldenix.union.ad.ad.beizi.adnative;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldenix.union.ad.api.unifiedfeed.SANativeADMediaMode;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.NativeAdData;
import com.seldenix.union.ad.feed.NativeFeedAd;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.util.StringUtils;
import com.beizi.fusion.NativeUnifiedAdResponse;

import java.util.ArrayList;
import java.util.List;

public class SABeiziNativeFeedAd extends NativeFeedAd {
    private NativeUnifiedAdResponse nativeUnifiedAdResponse;

    /**
     * Material type codes checked in the constructor; any other code is treated as an image list.
     */
    private static final int BEIZI_AD_ONE_IMAGE = 1;
    private static final int BEIZI_AD_VIDEO = 2;

    private SANativeADMediaMode mediaMode;

    public SABeiziNativeFeedAd(NativeUnifiedAdResponse nativeUnifiedAdResponse) {
        this.nativeUnifiedAdResponse = nativeUnifiedAdResponse;
        int materialType = nativeUnifiedAdResponse.getMaterialType();
        // Default mode, overwritten by each branch below.
        mediaMode = SANativeADMediaMode.OneImage;
        List<String> imageUrls = new ArrayList<>();
        //单图
        if (materialType == BEIZI_AD_ONE_IMAGE) {
            mediaMode = SANativeADMediaMode.OneImage;
            imageUrls.add(nativeUnifiedAdResponse.getImageUrl());
        } else if (materialType == BEIZI_AD_VIDEO) {
            //视频
            mediaMode = SANativeADMediaMode.Video;
            //视频封面图没有
        } else {
            //组图
            if (nativeUnifiedAdResponse.getImgList().size() > 1) {
                mediaMode = SANativeADMediaMode.GroupImage;
            } else {
                mediaMode = SANativeADMediaMode.OnlyIcon;
            }
            imageUrls.addAll(nativeUnifiedAdResponse.getImgList());
        }

        NativeAdData.Builder builder = new NativeAdData.Builder();
        NativeAdData data = builder.setTitle(nativeUnifiedAdResponse.getTitle())
                .setDescription(nativeUnifiedAdResponse.getDescription())
                .setImageUrls(imageUrls)
                .setMediaMode(mediaMode)
                .build();
        setAdData(data);
        Log.d("SAUnifiedAd", "bz ad data, " + data.toString());
        // Marked WillPlay as soon as the data is built, before any view is registered.
        setStatus(SAAdStatus.WillPlay);
    }

    @Override
    public void registerMediaContainer(ViewGroup container) {
    }

    @Override
    public AdPrice doGetPrice() {
        if (nativeUnifiedAdResponse == null) {
            return null;
        }
        // ECPM is turned into text and parsed back into an int. For example, an ECPM of 250 gives
        // AdPrice(250, 2.5f), the second value being the first divided by 100.
        String priceStr = nativeUnifiedAdResponse.getECPM() + "";
        if (StringUtils.isBlank(priceStr)) {
            return null;
        }
        int price = Integer.parseInt(priceStr);
        return new AdPrice(price, ((float) price) / 100);
    }

    @Override
    public void registerViews(ViewGroup wrapper,
                              ImageView iconView,
                              ImageView logoView,
                              List<View> imageViews,
                              List<View> listenerViews,
                              List<ImageView> disLikeViews,
                              ViewGroup videoContainer,
                              View creativeView) {
        // The base class gets every view. Only imageViews are registered with the SDK for
        // interaction.
        super.registerViews(wrapper, iconView, logoView, imageViews, listenerViews, disLikeViews, videoContainer, creativeView);
        if (nativeUnifiedAdResponse != null) {
            nativeUnifiedAdResponse.registerViewForInteraction(imageViews);
        }
    }

    @Override
    public void registerAdContainer(ViewGroup container) {
        if (nativeUnifiedAdResponse != null) {
            // The SDK's view container is emptied first, so each call leaves only the latest
            // container inside it.
            nativeUnifiedAdResponse.getViewContainer().removeAllViews();
            nativeUnifiedAdResponse.getViewContainer().addView(container);
        }
    }

    /**
     * Reached through the loader wrapper's SDK listener when the SDK reports a click.
     */
    public void onAdClick() {
        // Read at each event, so a listener attached after construction is reached.
        NativeAdListener2 adInteractionListener = getInteractionListener();
        if (adInteractionListener != null) {
            adInteractionListener.sa_nativeAdDidClick();
        }
    }

    /**
     * Reached through the loader wrapper's SDK listener when the SDK reports the ad as shown.
     */
    public void onAdShown() {
        // Read at each event, so a listener attached after construction is reached.
        NativeAdListener2 adInteractionListener = getInteractionListener();
        if (adInteractionListener != null) {
            adInteractionListener.sa_nativeAdDidShow();
        }
    }
}
