/*
 * Wraps the SDK's KsNativeAd as a NativeFeedAd. The constructor reads the SDK ad once: it picks a
 * media mode from the material type, copies the text, image URLs and app details into a
 * NativeAdData, and marks the ad WillPlay. registerViews then uses the same mediaMode to choose
 * between embedding the SDK video view and loading the SDK image URLs into the caller's
 * ImageViews. It hands the click views to the SDK, whose show callback moves the status to Played.
 * The price comes from the SDK eCPM.
 */
package com.seldenix.union.ad.ad.ks.adnative;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldenix.union.ad.api.unifiedfeed.SANativeADMediaMode;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.bean.DownAppInfo;
import com.seldenix.union.ad.common.YTObjectUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.NativeAdData;
import com.seldenix.union.ad.feed.NativeFeedAd;
import com.seldenix.union.ad.util.StringUtils;
import com.bumptech.glide.Glide;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SAKSNativeFeedAd  extends NativeFeedAd {
    private KsNativeAd ksNativeAd;
    /**
     * Stays null when the material type is none of 0, 1, 2 or 3. In that case registerViews
     * neither embeds a video nor loads images.
     */
    private SANativeADMediaMode mediaMode;

    public SAKSNativeFeedAd(KsNativeAd ksNativeAd) {
        this.ksNativeAd = ksNativeAd;
        List<String> imageUrls = new ArrayList<>();
        List<KsImage> imageList = ksNativeAd.getImageList();

        // Material type 1 maps to Video, 0 and 2 to OneImage, and 3 to GroupImage. Image URLs are
        // gathered only for non-video types, so a video ad carries an empty URL list.
        if (ksNativeAd.getMaterialType() == 1) {
            mediaMode = SANativeADMediaMode.Video;
        } else {
            if (ksNativeAd.getMaterialType() == 0 || ksNativeAd.getMaterialType() == 2) {
                mediaMode = SANativeADMediaMode.OneImage;
            } else if (ksNativeAd.getMaterialType() == 3) {
                mediaMode = SANativeADMediaMode.GroupImage;
            }
            if (!YTObjectUtils.emptyArray(imageList)) {
                for (KsImage image : imageList) {
                    imageUrls.add(image.getImageUrl());
                }
            }
        }

        // Interaction type 1 is treated as an app download: the title comes from the app name and
        // a DownAppInfo is filled in. Any other type uses the product name and leaves the download
        // info null.
        boolean isApp = ksNativeAd.getInteractionType() == 1;
        String title = isApp ? ksNativeAd.getAppName() : ksNativeAd.getProductName();
        DownAppInfo downAppInfo = null;
        if (isApp) {
            downAppInfo = new DownAppInfo();
            downAppInfo.setAppName(ksNativeAd.getAppName());
            downAppInfo.setAppScore(String.valueOf(ksNativeAd.getAppScore()));
            downAppInfo.setAuthorName(ksNativeAd.getCorporationName());
            downAppInfo.setPrivacyUrl(ksNativeAd.getAppPrivacyUrl());
            downAppInfo.setAppIcon(ksNativeAd.getAppIconUrl());
        }

        // The icon URL is always the app icon URL, also for ads that are not app downloads.
        NativeAdData adData = new NativeAdData.Builder().
                setTitle(title).
                setDescription(ksNativeAd.getAdDescription()).
                setImageUrls(imageUrls).
                setAdLogoUrl(ksNativeAd.getAdSourceLogoUrl(1)).
                setDownloadType(isApp).
                setDownAppInfo(downAppInfo).
                setMediaMode(mediaMode).
                setIconUrl(ksNativeAd.getAppIconUrl()).
                build();
        this.setAdData(adData);

        Log.d("SAUnifiedAd", "ks ad data, " + adData.toString());

        // WillPlay is the starting state. The SDK show callback set up in registerViews moves it
        // to Played.
        this.setStatus(SAAdStatus.WillPlay);
    }

    @Override
    public AdPrice doGetPrice() {
        // The eCPM is turned into text and parsed back into an int. The second AdPrice value is
        // that number divided by 100, so 250 gives 250 and 2.5.
        String eCPM = String.valueOf(ksNativeAd.getECPM());
        if (StringUtils.isBlank(eCPM)) {
            return null;
        } else {
            int price = Integer.parseInt(eCPM);
            return new AdPrice(price, price / 100f);
        }
    }

    @Override
    public void registerAdContainer(ViewGroup container) {

    }

    @Override
    public void registerViews(ViewGroup adContainer, ImageView adLogoView, ImageView iconImageView, List<View> clickViews, List<View> creativeViews, List<ImageView> images, ViewGroup mediaContainer, View closeButton) {
        super.registerViews(adContainer, adLogoView, iconImageView, clickViews, creativeViews, images, mediaContainer, closeButton);

        // Every click view is put in the map with the value 1 and passed to the SDK for
        // interaction. clickViews must not be null.
        Map<View, Integer> maps = new HashMap<>();
        for (View view: clickViews) {
            maps.put(view, 1);
        }
        List<KsImage> imageList = ksNativeAd.getImageList();

        // Video mode embeds the SDK video view. The image modes load the SDK image URLs with Glide
        // into the ImageViews passed in.
        if (mediaMode == SANativeADMediaMode.Video) {
            registerMediaContainer(mediaContainer);
        } else if (mediaMode == SANativeADMediaMode.OneImage) {
            if (!YTObjectUtils.emptyArray(imageList)) {
                // Only the first SDK image goes into the first ImageView; any further views or
                // images are ignored.
                KsImage image = imageList.get(0);
                if (!YTObjectUtils.emptyArray(images)) {
                    Glide.with(this.getActivity()).load(image.getImageUrl()).into(images.get(0));
                }
            }
        } else if (mediaMode == SANativeADMediaMode.GroupImage) {
            if (!YTObjectUtils.emptyArray(images) && !YTObjectUtils.emptyArray(imageList)) {
                // Images are paired with views by position, and the loop stops at the shorter
                // list. For example, three views and two images load two images and leave the
                // third view untouched.
                int i = 0;
                for (ImageView imageView: images) {
                    if (i >= imageList.size()) {
                        break;
                    }
                    KsImage image = ksNativeAd.getImageList().get(i);
                    Glide.with(this.getActivity()).load(image.getImageUrl()).into(imageView);
                    i += 1;
                }
            }
        }

        // The listener is read once here, so the callbacks below use the listener set before
        // registerViews, not one set later.
        NativeAdListener2 listener = this.getInteractionListener();
        this.ksNativeAd.registerViewForInteraction(
                this.getActivity(),
                adContainer,
                maps,
                new KsNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                        if (ksNativeAd != null && listener != null) {
                            listener.sa_nativeAdDidClick();
                        }
                    }

                    @Override
                    public void onAdShow(KsNativeAd ksNativeAd) {
                        // The status becomes Played on each show callback, even when the listener
                        // is null. Exposure and then show are reported, in that order.
                        setStatus(SAAdStatus.Played);
                        if (ksNativeAd != null && listener != null) {
                            listener.sa_nativeAdDidExposure();
                            listener.sa_nativeAdDidShow();
                        }
                    }

                    @Override
                    public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                        // Returns true and never calls the given click listener.
                        return true;
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {

                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {

                    }
                });
    }

    @Override
    public void registerMediaContainer(ViewGroup container) {
        KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                .dataFlowAutoStart(true)
                .videoAutoPlayType(3)
                .build();
        View videoView = this.ksNativeAd.getVideoView(getActivity(), videoPlayConfig);
        // The video view is added only when it has no parent, so an already attached view is not
        // moved. The container is cleared first so that it holds just the video.
        if (videoView != null && videoView.getParent() == null) {
            container.removeAllViews();
            container.addView(videoView);
        }
    }

}
