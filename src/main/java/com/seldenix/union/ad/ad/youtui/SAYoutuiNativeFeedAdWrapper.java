/*
 * Adapts one loaded SDK native feed ad to the NativeFeedAd model. The constructor picks a media
 * mode from the ad material and builds NativeAdData from it. registerViews then fills the caller's
 * views by that mode and hands the click views to the SDK. Exposure and click callbacks from the
 * SDK move the status to Played and notify the interaction listener. The price comes from the
 * SDK's eCPM string.
 */
package com.seldenix.union.ad.ad.youtui;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.impl.nativefeed.NMMeidaPlayer;
import com.seldenix.ssp.ad.impl.nativefeed.NMNativeADEventListener;
import com.seldenix.ssp.ad.impl.nativefeed.NMNativeFeedAdImpl;
import com.seldenix.ssp.ad.impl.nativefeed.NMPlayerView;
import com.seldenix.ssp.ad.impl.reward.ExoPlayerManger;
import com.seldenix.union.ad.api.unifiedfeed.SANativeADMediaMode;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.common.YTObjectUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.NativeAdData;
import com.seldenix.union.ad.feed.NativeFeedAd;
import com.seldenix.union.ad.util.StringUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SAYoutuiNativeFeedAdWrapper extends NativeFeedAd {

    public NMNativeFeedAdImpl nativeFeedAd;
    private NMPlayerView playerView;
    public SAAllianceAdData allianceAdData;

    public SAYoutuiNativeFeedAdWrapper(SAAllianceAdData allianceAdData, NMNativeFeedAdImpl ad) {
        super();
        this.allianceAdData = allianceAdData;
        this.nativeFeedAd = ad;

        // The material is read at once, so allianceAdData and its material must be non-null.
        Material ads = allianceAdData.getMaterial();
        SANativeADMediaMode mediaMode;
        List<String> images = new ArrayList<>();//图片
        // The order of checks matters. A video URL wins even when images exist, and in that case
        // the images list stays empty. For example, no video and three image URLs give GroupImage
        // with all three URLs, and exactly one URL gives OneImage.
        if (!TextUtils.isEmpty(ads.getVideourl())) {
            mediaMode = SANativeADMediaMode.Video;
        } else if (!YTObjectUtils.emptyArray(ads.getImgurl()) && ads.getImgurl().size() > 1) {
            mediaMode = SANativeADMediaMode.GroupImage;
            images.addAll(ads.getImgurl());
        } else if (!YTObjectUtils.emptyArray(ads.getImgurl()) && ads.getImgurl().size() == 1) {
            mediaMode = SANativeADMediaMode.OneImage;
            images.addAll(ads.getImgurl());
        } else {
            // OnlyIcon is chosen when there is no video and no image URL, and the image list stays
            // empty.
            mediaMode = SANativeADMediaMode.OnlyIcon;
        }


        NativeAdData adData = new NativeAdData.Builder()
                .setTitle(ads.getTitle())
                .setDescription(ads.getDesc())
                .setImageUrls(images)
                .setMediaMode(mediaMode)
                .build();

        setAdData(adData);
        Log.d("SAUnifiedAd", "youtui ad data, " + adData.toString());
        // The ad starts in WillPlay so that the first exposure callback can move it to Played.
        setStatus(SAAdStatus.WillPlay);
    }

    @Override
    public AdPrice doGetPrice() {
        String ecpmStr = nativeFeedAd.getNativeFeedECPM();
        // A blank eCPM string means no price, and null is returned.
        if (StringUtils.isBlank(ecpmStr)) {
            return null;
        }
        // A value that is not an integer, such as "12.5", makes parseInt throw
        // NumberFormatException.
        int ecpm = Integer.parseInt(ecpmStr);
        // The raw eCPM is divided by 100 for the second value. For example, "250" gives
        // AdPrice(250, 2.5f).
        return new AdPrice(ecpm, ecpm / 100.0f);
    }

    @Override
    public void registerViews(ViewGroup adsContainer, ImageView ttLogoImageView, ImageView backupImageView, List<View> clickViews, List<View> creativeViews, List<ImageView> multiImageViews, ViewGroup mediaContainer, View skipView) {
        super.registerViews(adsContainer, ttLogoImageView, backupImageView, clickViews, creativeViews, multiImageViews, mediaContainer, skipView);

        // Video ads get a player view inside mediaContainer. Image ads load their URLs into the
        // given image views, and OnlyIcon ads fill no media.
        if (getAdData().getMediaMode() == SANativeADMediaMode.Video) {
            registerMediaContainer(mediaContainer);
        } else if (getAdData().getMediaMode() == SANativeADMediaMode.OneImage || getAdData().getMediaMode() == SANativeADMediaMode.GroupImage) {
            if (!YTObjectUtils.emptyArray(multiImageViews) && !YTObjectUtils.emptyArray(getAdData().getImageUrls())) {
                // Only as many images as both lists allow are loaded. For example, 3 image views
                // and 2 URLs load 2 images and leave the third view untouched.
                int size = Integer.min(multiImageViews.size(), getAdData().getImageUrls().size());
                for (int i = 0; i < size; i++) {
                    // Glide is bound to getActivity(), so the activity must be set and still
                    // usable at this point.
                    Glide.with(getActivity())
                            .load(getAdData().getImageUrls().get(i))
                            .into(multiImageViews.get(i));
                }
            }
        }
        // Only a copy of the click views is passed as the registered views; the creative views are
        // not registered.
        nativeFeedAd.registerPACAViews(getActivity(), adsContainer, new ArrayList<>(clickViews), new NMNativeADEventListener() {
            @Override
            public void onAdExposed() {

                // Exposure is accepted from WillPlay or Loaded only. After it the status is
                // Played, so a repeated exposure callback sends no second show or exposure event.
                if (getStatus() == SAAdStatus.WillPlay || getStatus() == SAAdStatus.Loaded) {
                    setStatus(SAAdStatus.Played);
                    getInteractionListener().sa_nativeAdDidShow();
                    getInteractionListener().sa_nativeAdDidExposure();
                }
            }

            @Override
            public void onAdClicked() {
                // Clicks are forwarded only after exposure has set Played, and any earlier click
                // is dropped.
                if (getStatus() == SAAdStatus.Played) {
                    getInteractionListener().sa_nativeAdDidClick();
                }

            }
        });


    }

    @Override
    public void registerAdContainer(ViewGroup aAdContainer) {

    }

    /**
     * Each call builds a new player for the material's video URL. The volume is 0 when muted and 1
     * otherwise, and the video loops and starts as soon as it is ready.
     */
    @Override
    public void registerMediaContainer(ViewGroup container) {

        ExoPlayerManger exoPlayerManger = new ExoPlayerManger();
        exoPlayerManger.setBuilderContext(getActivity());
        exoPlayerManger.setVideoUrl(allianceAdData.getMaterial().getVideourl());
        NMMeidaPlayer mFullPlayer = exoPlayerManger.createPlayer();

        float volume = 1f;
        if (isMuted()) {
            volume = 0f;
        }
        mFullPlayer.setVolume(volume);
        mFullPlayer.setRepeatMode(NMMeidaPlayer.REPEAT_MODE_ALL);
        mFullPlayer.setPlayWhenReady(true);
        // The view has no playback controls and a transparent shutter, and it is appended to the
        // given container. The field keeps a reference to the latest view.
        playerView = new NMPlayerView(getActivity());
        playerView.setUseController(false);
        playerView.setMediaPlayer(mFullPlayer);
        playerView.setShutterBackgroundColor(Color.TRANSPARENT);
        container.addView(playerView);
        //监听播放器状态
        mFullPlayer.addListener(new NMMeidaPlayer.NMMediaPlayerEventListener() {
            @Override
            public void onNMMediaPlayerError(int error) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                NMMeidaPlayer.NMMediaPlayerEventListener.super.onPlayerStateChanged(playWhenReady, playbackState);
            }
        });

    }

}
