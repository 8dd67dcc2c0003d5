// Stand-in of the GDT ad service SDK (plain, for running the project without it): a self-render image ad: bound container shown = exposure, a click on a click view = click.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.Collections;
import java.util.List;

import standin.adsdk.PlaceholderAds;

class StandinNativeUnifiedADData implements NativeUnifiedADData {
    /** Pattern type of a single-image ad. */
    private static final int ONE_IMAGE = 1;
    private final String codeId;
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;

    StandinNativeUnifiedADData(String codeId) {
        this.codeId = codeId;
    }

    public int getAdPatternType() {
        return ONE_IMAGE;
    }

    public String getImgUrl() {
        return PlaceholderAds.IMAGE_URL;
    }

    public List<String> getImgList() {
        return Collections.singletonList(PlaceholderAds.IMAGE_URL);
    }

    public boolean isAppAd() {
        return false;
    }

    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return null;
    }

    public int getAppScore() {
        return 0;
    }

    public String getIconUrl() {
        return PlaceholderAds.IMAGE_URL;
    }

    public String getTitle() {
        return "广告";
    }

    public String getDesc() {
        return "广告 " + codeId;
    }

    /**
     * logoParams is ignored and no ad logo is added in this stub, unlike the real SDK, which
     * places its logo with these params.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews) {
        View.OnClickListener click = v -> {
            if (eventListener != null) {
                eventListener.onADClicked();
            }
        };
        container.setOnClickListener(click);
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(click);
            }
        }
        PlaceholderAds.whenShown(container, () -> {
            if (eventListener != null) {
                eventListener.onADExposed();
            }
        });
    }

    /**
     * Only reports a start in this stub; no video plays.
     */
    public void startVideo() {
        if (mediaListener != null) {
            mediaListener.onVideoStart();
        }
    }

    /**
     * Fills every view with a flat color and ignores defaultImage; the real SDK loads the ad's
     * images into the views.
     */
    public void bindImageViews(List<ImageView> imageViews, byte[] defaultImage) {
        for (ImageView v : imageViews) {
            v.setImageDrawable(new ColorDrawable(PlaceholderAds.AD_COLOR));
        }
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    public String getECPMLevel() {
        return PlaceholderAds.priceText(codeId);
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        mediaListener = listener;
        PlaceholderAds.dress(mediaView, listener::onVideoClicked);
        PlaceholderAds.control(mediaView, "播放完成", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, listener::onVideoCompleted);
    }
}
