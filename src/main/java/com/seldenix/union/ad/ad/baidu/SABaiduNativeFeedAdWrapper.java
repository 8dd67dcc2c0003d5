/*
 * Adapts one Baidu NativeResponse to the mediation layer's native feed ad. The constructor picks a
 * media mode from the URLs the response carries, builds NativeAdData from its text and URLs, and
 * marks the ad WillPlay. registerViews then binds the host's views to the response so that Baidu's
 * click and exposure callbacks come back to this object. It also sends the bidding win notice and
 * fills the media area according to the mode. Video plays in an XNativeView created by
 * doGetMediaView, whose events are forwarded to the video interaction listener, and the sa_ video
 * methods drive that view.
 */
package com.seldenix.union.ad.ad.baidu;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seldenix.union.ad.api.unifiedfeed.SANativeADMediaMode;
import com.seldenix.union.ad.bean.DownAppInfo;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTObjectUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.NativeAdData;
import com.seldenix.union.ad.feed.NativeFeedAd;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.util.StringUtils;
import com.baidu.mobads.sdk.api.INativeVideoListener;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XNativeView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SABaiduNativeFeedAdWrapper extends NativeFeedAd implements NativeResponse.AdInteractionListener {

    /**
     * Stays null until doGetMediaView runs, so sa_playVideo, sa_pauseVideo and sa_stopVideo do
     * nothing before a media view exists.
     */
    private @Nullable XNativeView mediaView;
    @NonNull private NativeResponse response;
    /**
     * Fixed by the constructor; registerViews decides how to fill the media area from it.
     */
    @NonNull private SANativeADMediaMode mediaMode;

    public SABaiduNativeFeedAdWrapper(@NonNull NativeResponse response) {
        super();
        this.response = response;
        List<String> imageLists = new ArrayList<>();
        // The checks run in order single image, image group, video, icon, and the first match
        // wins: a response with both an image URL and a video URL becomes OneImage, and one with
        // none of the four stays OneImage.
        SANativeADMediaMode _mediaMode = SANativeADMediaMode.OneImage;
        if (!TextUtils.isEmpty(response.getImageUrl())) {
            _mediaMode = SANativeADMediaMode.OneImage;
            imageLists.add(response.getImageUrl());
        } else if (!YTObjectUtils.emptyArray(response.getMultiPicUrls())) {
            _mediaMode = SANativeADMediaMode.GroupImage;
            imageLists.addAll(response.getMultiPicUrls());
        }  else if (!TextUtils.isEmpty(response.getVideoUrl())) {
            _mediaMode = SANativeADMediaMode.Video;
        } else if (!TextUtils.isEmpty(response.getIconUrl())) {
            _mediaMode = SANativeADMediaMode.OnlyIcon;
        }
        this.mediaMode = _mediaMode;

        DownAppInfo downAppInfo = null;
        boolean isDownApp = response.getAdActionType() == 2;
        if (isDownApp) {
            downAppInfo = new DownAppInfo();
            downAppInfo.setAppName(response.getBrandName());
            downAppInfo.setPrivacyUrl(response.getAppPrivacyLink());
            downAppInfo.setAppIcon(response.getIconUrl());
        }
        // The ad logo is set from the Baidu logo URL and the icon from the icon URL, exactly as
        // the builder calls show.
        NativeAdData adData = new NativeAdData.Builder().setTitle(response.getTitle())
                .setDescription(response.getDesc())
                .setCallToAction(response.getActButtonString())
                .setAdLogoUrl(response.getBaiduLogoUrl())
                .setImageUrls(imageLists)
                .setMediaMode(_mediaMode)
                .setIconUrl(response.getIconUrl())
                .build();
        setAdData(adData);
        Log.d("SAUnifiedAd", "bd ad data, " + adData.toString());
        // Starting in WillPlay lets the first onADExposed move the ad straight to Played.
        setStatus(SAAdStatus.WillPlay);

    }

    @Override
    public AdPrice doGetPrice() {
        // The ECPM level is a numeric string: "800" gives AdPrice(800, 8.0f), and a blank value
        // returns null.
        String price = response.getECPMLevel();
        if (StringUtils.isBlank(price)) {
            return null;
        }
        int priceInt = Integer.parseInt(price);
        return new AdPrice(priceInt, ((float) priceInt) / 100.0f);
    }

    public void sa_playVideo() {
        if (mediaView != null) {
            mediaView.render();
        }
    }

    public void sa_pauseVideo() {
        if (mediaView != null) {
            mediaView.pause();
        }
    }

    public void sa_stopVideo() {
        if (mediaView != null) {
            mediaView.stop();
        }
    }


    @Nullable
    @Override
    public View doGetMediaView(@Nullable ViewGroup hostContainer) {
        // Each call creates a new XNativeView and replaces the field, so the sa_ video methods act
        // on the most recently created view; hostContainer is not read.
        this.mediaView = new XNativeView(getActivity());
        mediaView.setNativeItem(response);
        mediaView.setNativeVideoListener(new INativeVideoListener() {
            @Override
            public void onRenderingStart() {
                // Both onRenderingStart and onResume map to sa_videoDidPlay, so the listener sees
                // a first start and a resume as the same event.
                getVideoInteractionListener().sa_videoDidPlay();
            }

            @Override
            public void onPause() {
                getVideoInteractionListener().sa_videoDidPause();
            }

            @Override
            public void onResume() {
                getVideoInteractionListener().sa_videoDidPlay();
            }

            @Override
            public void onCompletion() {
                getVideoInteractionListener().sa_videoDidStop();
            }

            @Override
            public void onError() {
                getVideoInteractionListener().sa_videoPlayError(SAError.VIDEO_PLAY_FAIL_ERROR);
            }
        });
        return this.mediaView;
    }

    @Override
    public void registerViews(@Nullable ViewGroup hostContainer, @Nullable ImageView avatarImage, @Nullable ImageView adLogo, @Nullable List<View> clickViews, @Nullable List<View> creativeViews, @Nullable List<ImageView> imageViews, @Nullable ViewGroup mediaContainer, @Nullable View dislikeButton) {
        super.registerViews(hostContainer, avatarImage, adLogo, clickViews, creativeViews, imageViews, mediaContainer, dislikeButton);
        // super runs first; passing this as the listener is what routes Baidu's onAdClick and
        // onADExposed to this object.
        response.registerViewForInteraction(hostContainer, clickViews, creativeViews, this);
        if (isBidding()) {
            // The win notice is sent at registration and carries the min price times 100,
            // truncated: 3.5 becomes "350".
            response.biddingSuccess(String.valueOf((int) (getItem().getMinPrice() * 100)));
        }
        if (this.mediaMode == SANativeADMediaMode.Video) {
            // In video mode the container is made visible and a fresh media view is added to it;
            // with a null container nothing is added.
            if (mediaContainer != null) {
                mediaContainer.setVisibility(View.VISIBLE);
                registerMediaContainer(mediaContainer);
            }
        } else if (this.mediaMode == SANativeADMediaMode.OneImage) {
            if (!YTObjectUtils.emptyArray(imageViews)) {
                // A single image is loaded only into the first image view, and any further views
                // are left untouched.
                Glide.with(getActivity()).load(response.getImageUrl()).into(imageViews.get(0));
            }
        } else if (this.mediaMode == SANativeADMediaMode.GroupImage) {
            if (!YTObjectUtils.emptyArray(imageViews)) {
                // Group URLs are assigned to image views in order: with three URLs and two views,
                // only the first two URLs are shown.
                int idx = 0;
                for (ImageView imageView : imageViews) {
                    // more image views than pictures: leave the rest empty
                    if (idx >= response.getMultiPicUrls().size()) {
                        break;
                    }
                    String url = response.getMultiPicUrls().get(idx);
                    Glide.with(getActivity()).load(url).into(imageView);
                    idx++;
                }
            }
        }
    }

    @Override
    public void registerAdContainer(@Nullable ViewGroup hostContainer) {
    }

    @Override
    public void registerMediaContainer(@Nullable ViewGroup container) {
        View mediaView = doGetMediaView(container);
        container.addView(mediaView);
    }

    private void showDisLikeDialog() {
    }

    @Override
    public void onAdClick() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_nativeAdDidClick();
        }
    }

    @Override
    public void onAdUnionClick() {
    }

    @Override
    public void onADExposed() {
        // Exposure is accepted from WillPlay or Loaded; once the status is Played, clicks are
        // forwarded and later exposures are ignored.
        if (getStatus() == SAAdStatus.WillPlay ||
                getStatus() == SAAdStatus.Loaded) {
            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_nativeAdDidShow();
            getInteractionListener().sa_nativeAdDidExposure();
        }
    }

    @Override
    public void onADExposureFailed(int i) {
        // Baidu's failure code is not passed on; a failure arriving even after Played moves the
        // status to PlayError and reports the fixed EXPOSURE_FAIL_ERROR.
        if (getStatus() == SAAdStatus.WillPlay ||
                getStatus() == SAAdStatus.Played) {
            setStatus(SAAdStatus.PlayError);
            getInteractionListener().sa_nativeAdShowFail(SAError.EXPOSURE_FAIL_ERROR);
        }
    }

    @Override
    public void onADStatusChanged() {
    }
}
