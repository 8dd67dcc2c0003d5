/*
 * Adapts one Oneway feed ad to the union NativeFeedAd model. The constructor classifies the ad's
 * media, copies its title, icon and image URLs into a NativeAdData and marks the ad WillPlay. When
 * the host app hands over its views, registerViews hides the close view and attaches the video
 * view or loads the single image with Glide. It then registers the container with the Oneway SDK.
 * Exposure and click events from that SDK move the status to Played and go to the interaction
 * listener, while video error and play events go to the video interaction listener.
 */
package com.seldenix.union.ad.ad.oneway.adnative;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldenix.union.ad.api.expressfeed.SAVideoInteractionListener;
import com.seldenix.union.ad.api.unifiedfeed.SANativeADMediaMode;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.NativeAdData;
import com.seldenix.union.ad.feed.NativeFeedAd;
import com.seldenix.union.ad.model.AdPrice;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import mobi.oneway.export.AdListener.feed.OWFeedAdEventListener;
import mobi.oneway.export.AdListener.feed.OWFeedVideoAdListener;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.feed.IFeedAd;

public class SAOnewayNativeFeedAd extends NativeFeedAd {

    /**
     * The Oneway ad this wrapper presents; every view registration and event hook goes through it.
     */
    private IFeedAd nativeUnifiedADData;
    /**
     * Chosen once in the constructor and read again by registerViews to decide which views to
     * fill.
     */
    private SANativeADMediaMode mediaMode;

    public SAOnewayNativeFeedAd(IFeedAd iFeedAd) {
        this.nativeUnifiedADData = iFeedAd;
        // A video view takes precedence over any image count; without one, the number of images
        // picks the mode, e.g. three images give GroupImage and no images give OnlyIcon.
        if (nativeUnifiedADData.getVideoView() != null) {
            mediaMode = SANativeADMediaMode.Video;
        } else if (nativeUnifiedADData.getImages().size() == 1) {
            mediaMode = SANativeADMediaMode.OneImage;
        } else if (nativeUnifiedADData.getImages().size() > 1) {
            mediaMode = SANativeADMediaMode.GroupImage;
        } else {
            mediaMode = SANativeADMediaMode.OnlyIcon;
        }
        // The image list is copied into a new ArrayList before it is handed to the builder.
        List<String> photo = new ArrayList<String>(iFeedAd.getImages());
        NativeAdData nativeAdData = new NativeAdData.Builder().setTitle(iFeedAd.getTitle())
                .setDescription("")
                .setDownloadType(false)
                .setAdLogoUrl(iFeedAd.getIconImage())
                .setImageUrls(photo)
                .setMediaMode(mediaMode).build();
        setAdData(nativeAdData);
        // WillPlay is the starting status; onExposured later moves it to Played.
        setStatus(SAAdStatus.WillPlay);
    }

    @Override
    public void registerViews(ViewGroup adContainer, ImageView adLogo, ImageView adClose, List<View> clickViews, List<View> creativeViews, List<ImageView> adImageViews, ViewGroup mediaViewContainer, View adInfoView) {
        super.registerViews(adContainer, adLogo, adClose, clickViews, creativeViews, adImageViews, mediaViewContainer, adInfoView);
        // The close view is hidden for this ad, and no close callback is wired below.
        if (adClose != null) adClose.setVisibility(View.GONE);
        if (mediaMode == SANativeADMediaMode.Video) {
            registerMediaContainer(mediaViewContainer);
        } else if (mediaMode == SANativeADMediaMode.OneImage) {
            // Only OneImage loads images here: every supplied ImageView receives the first image
            // URL through Glide with the ad's activity. GroupImage and OnlyIcon leave the image
            // views untouched.
            for (ImageView imageView : adImageViews) {
                Glide.with(getActivity()).load(nativeUnifiedADData.getImages().get(0)).into(imageView);
            }
        }
        // Container registration comes last, after any video view has been attached.
        registerAdContainer(adContainer);
    }

    @Override
    public void registerAdContainer(ViewGroup adContainer) {
        // The listener is read once here and captured by the callbacks, so a listener set after
        // this call is not seen by them.
        NativeFeedAd.NativeAdListener2 adInteractionListener = getInteractionListener();
        if (nativeUnifiedADData != null) {
            nativeUnifiedADData.handleAdEvent(adContainer, new OWFeedAdEventListener() {
                @Override
                public void onExposured(IFeedAd ad) {
                    // Exposure marks the ad Played, then exposure and show are both reported, in
                    // that order.
                    setStatus(SAAdStatus.Played);
                    if (adInteractionListener != null) {
                        adInteractionListener.sa_nativeAdDidExposure();
                        adInteractionListener.sa_nativeAdDidShow();
                    }
                }

                @Override
                public void onClicked(IFeedAd ad) {
                    if (adInteractionListener != null) {
                        adInteractionListener.sa_nativeAdDidClick();
                    }
                }
            });
        }
    }

    @Override
    public void registerMediaContainer(ViewGroup mediaViewContainer) {
        SAVideoInteractionListener saVideoInteractionListener = getVideoInteractionListener();
        if (nativeUnifiedADData != null) {
            nativeUnifiedADData.setVideoAdListener(new OWFeedVideoAdListener() {
                @Override
                public void onVideoLoad(IFeedAd ad) {
                    // A loaded video is only logged; nothing is forwarded to the video listener.
                    Log.d("nativeUnifiedADData", "onVideoLoaded ");

                }

                @Override
                public void onVideoError(OnewaySdkError error, String message) {
                    if (null != saVideoInteractionListener) {
                        // The ordinal of the SDK error enum becomes the SAError code, paired with
                        // the SDK's message.
                        saVideoInteractionListener.sa_videoPlayError(new SAError(error.ordinal(), message));
                    }
                }

                @Override
                public void onVideoPlay(IFeedAd ad) {

                    if (null != saVideoInteractionListener) {
                        saVideoInteractionListener.sa_videoDidPlay();
                    }
                }
            });

            // The SDK's own video view is added to the host container after the video listener is
            // attached.
            mediaViewContainer.addView(nativeUnifiedADData.getVideoView());
        }
    }

    @Override
    public AdPrice doGetPrice() {
        // This source yields no price, so null is returned.
        return null;
    }
}
