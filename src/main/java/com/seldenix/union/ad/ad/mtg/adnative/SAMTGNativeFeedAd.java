/*
 * Wraps one MBridge native Campaign as a NativeFeedAd. The constructor turns the campaign into
 * NativeAdData and picks image or video mode, and registerViews later binds the host's views to
 * whichever MBridge handler served the ad. The loader forwards impression and click callbacks into
 * onLogImpression and onClick. The ad status gates those events: it moves from WillPlay to Played
 * on the first impression, so show and exposure fire once and clicks are reported only after that.
 * doGetPrice reads the optional bid response to price bidding ads.
 */
package com.seldenix.union.ad.ad.mtg.adnative;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldenix.ssp.ad.R;
import com.seldenix.union.ad.ad.mtg.SAMTGUtils;
import com.seldenix.union.ad.api.unifiedfeed.NativeUnifiedConfig;
import com.seldenix.union.ad.api.unifiedfeed.SANativeADMediaMode;
import com.seldenix.union.ad.bean.DownAppInfo;
import com.seldenix.union.ad.common.YTObjectUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.NativeAdData;
import com.seldenix.union.ad.feed.NativeFeedAd;
import com.seldenix.union.ad.model.AdPrice;
import com.bumptech.glide.Glide;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.nativex.view.MBMediaView;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;

import java.util.ArrayList;
import java.util.List;

public class SAMTGNativeFeedAd extends NativeFeedAd {
    //媒体类型
    private SANativeADMediaMode mediaMode;
    private NativeUnifiedConfig nativeUnifiedConfig;
    /**
     * Source of every field shown to the host and the object passed to MBridge when views are
     * registered.
     */
    private Campaign mCampaign;
    /**
     * Only the handler that matches isBidding() is used in registerViews; the loader passes both,
     * so the other one may be null.
     */
    private MBNativeHandler mNativeHandle;
    private MBBidNativeHandler bidNativeHandler;
    /**
     * When null, doGetPrice returns null.
     */
    private BidResponsed bidResponse;
    /**
     * Stored by registerMediaContainer before inflation, so doGetMediaView can use it as the
     * layout parent.
     */
    private ViewGroup mediaContainer;

    private String ecpm;

    public void setNativeUnifiedConfig(NativeUnifiedConfig nativeUnifiedConfig) {
        this.nativeUnifiedConfig = nativeUnifiedConfig;
    }

    /**
     * Builds the ad data at once, so the host can read the title, icon and media mode before any
     * view is registered.
     */
    public SAMTGNativeFeedAd(Campaign campaign, MBNativeHandler mbNativeHandle, MBBidNativeHandler bidNativeHandler, BidResponsed bidResponse) {
        mCampaign = campaign;
        int type = campaign.getType();
        List<String> imagelists = new ArrayList<>();
        // 类型 1 为图片广告，其余按视频处理
        if (type
                == 1) {
            // Only image campaigns put a URL into imagelists; video campaigns keep an empty image
            // list.
            mediaMode = SANativeADMediaMode.OneImage;
            imagelists.add(campaign.getImageUrl());
            Log.e("SAMTGNativeFeedAd", "AD_TYPE_MB");
        } else {
            mediaMode = SANativeADMediaMode.Video;
            Log.e("SAMTGNativeFeedAd", "Video");
        }
        DownAppInfo downAppInfo = new DownAppInfo();
        // The app name fills both the download info and the title.
        downAppInfo.setAppName(mCampaign.getAppName());
        downAppInfo.setAppIcon(mCampaign.getIconUrl());
        NativeAdData nativeAdData = new NativeAdData.Builder()
                .setTitle(mCampaign.getAppName())
                .setDownAppInfo(downAppInfo)
                .setDescription(mCampaign.getAppDesc())
                .setIconUrl(mCampaign.getIconUrl())
                .setImageUrls(imagelists)
                .setMediaMode(mediaMode)
                .build();
        setAdData(nativeAdData);
        // WillPlay lets the first impression move the status to Played.
        setStatus(SAAdStatus.WillPlay);
        this.mNativeHandle = mbNativeHandle;
        this.bidNativeHandler = bidNativeHandler;
        this.bidResponse = bidResponse;
    }

    /**
     * Fires only from WillPlay or Loaded. Later impressions find the status Played and fire
     * nothing. The index is ignored.
     */
    public void onLogImpression(int index) {
        if (getStatus() == SAAdStatus.WillPlay || getStatus() == SAAdStatus.Loaded) {
            setStatus(SAAdStatus.Played);
            if (getInteractionListener() != null) {
                getInteractionListener().sa_nativeAdDidShow();
                getInteractionListener().sa_nativeAdDidExposure();
            }
        }
    }

    /**
     * Clicks before the first impression are dropped, because the status must already be Played.
     */
    public void onClick(Campaign campaign) {
        NativeFeedAd.NativeAdListener2 interactionListener = getInteractionListener();
        if (getStatus() == SAAdStatus.Played && getInteractionListener() != null) {
            interactionListener.sa_nativeAdDidClick();
        }
    }

    @Override
    public AdPrice doGetPrice() {
        if (bidResponse == null) {
            return null;
        }
        // Float.parseFloat throws a NumberFormatException if the bid price is not numeric.
        float price = Float.parseFloat(bidResponse.getPrice());
        // USD prices are scaled by a fixed 6.8 into the second AdPrice field; the first is the bid in
        // cents. For example, 1.5 USD gives 1020 and 10.2. Any other currency passes through unchanged.
        if ("usd".equalsIgnoreCase(bidResponse.getCur())) {
            price = price * 6.8f;
        }
        // The first AdPrice field comes from the shared price conversion in SAMTGUtils, the same
        // value the loader checks against the floor.
        AdPrice adPrice = new AdPrice(SAMTGUtils.transformPrice(bidResponse), price);
        return adPrice;
    }

    @Override
    public void registerViews(ViewGroup container, ImageView logoImageView, ImageView iconImageView, List<View> clickableViews, List<View> creativeViews, List<ImageView> pictureImageViews, ViewGroup mediaParent, View closeView) {
        // The base class registers the views first; the MBridge binding below comes after it.
        super.registerViews(container, logoImageView, iconImageView, clickableViews, creativeViews, pictureImageViews, mediaParent, closeView);
        // Every callback is a no-op. Returning false from the intercept hook leaves MBridge's
        // default loading dialog in place.
        NativeListener.NativeTrackingListener nativeTrackingListener = new NativeListener.NativeTrackingListener() {
            @Override
            public boolean onInterceptDefaultLoadingDialog() {
                return false;
            }

            @Override
            public void onShowLoading(Campaign campaign) {

            }

            @Override
            public void onDismissLoading(Campaign campaign) {

            }

            @Override
            public void onStartRedirection(Campaign campaign, String s) {

            }

            @Override
            public void onFinishRedirection(Campaign campaign, String s) {

            }

            @Override
            public void onRedirectionFailed(Campaign campaign, String s) {

            }

            @Override
            public void onDownloadStart(Campaign campaign) {

            }

            @Override
            public void onDownloadProgress(int i) {

            }

            @Override
            public void onDownloadFinish(Campaign campaign) {

            }
        };
        // The tracking listener must go on the same handler that loaded the campaign, chosen by
        // isBidding().
        if (isBidding()) {
            bidNativeHandler.setTrackingListener(nativeTrackingListener);
        } else {
            mNativeHandle.setTrackingListener(nativeTrackingListener);
        }
        if (mediaMode == SANativeADMediaMode.Video) {
            // Video ads get their media view added to mediaParent, and then the whole container is
            // registered as clickable.
            registerMediaContainer(mediaParent);
            if (isBidding()) {
                bidNativeHandler.registerView(container, mCampaign);
            } else {
                mNativeHandle.registerView(container, mCampaign);
            }
        } else if (mediaMode == SANativeADMediaMode.OneImage) {
            // The image goes only into the first picture view, and only if the list has at least
            // one.
            if (!YTObjectUtils.emptyArray(pictureImageViews)) {
                Glide.with(getActivity()).load(mCampaign.getImageUrl()).into(pictureImageViews.get(0));
            }
            if (isBidding()) {
                // Image ads register only the given clickable views, not the whole container.
                bidNativeHandler.registerView(container, clickableViews, mCampaign);
            } else {
                mNativeHandle.registerView(container, clickableViews, mCampaign);
            }
        }
    }

    @Override
    public View doGetMediaView(ViewGroup container) {
        // Inflates against the stored mediaContainer with attachToRoot false, so the view gets
        // that parent's layout params but is not attached; registerMediaContainer adds it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_mbview, mediaContainer, false);
        return view;

    }

    @Override
    public void registerMediaContainer(ViewGroup container) {
        // Must be set before doGetMediaView, which reads this field as the inflation parent.
        this.mediaContainer = container;
        // The cast needs the root of layout_mbview to be an MBMediaView, or a ClassCastException
        // is thrown.
        MBMediaView view = (MBMediaView) doGetMediaView(container);
        view.setVideoSoundOnOff(true);
        // Looping is on only when a config is set and it asks for loop play; without a config,
        // video does not loop.
        view.setAllowLoopPlay(nativeUnifiedConfig != null && nativeUnifiedConfig.isLoopPlay());
        view.setNativeAd(mCampaign);
        container.addView(view);
    }

    /**
     * No-op; the container is bound in registerViews.
     */
    @Override
    public void registerAdContainer(ViewGroup container) {

    }

    /**
     * Stores the value only; no shown code reads it.
     */
    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }
}
