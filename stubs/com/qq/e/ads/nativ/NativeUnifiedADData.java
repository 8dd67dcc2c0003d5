// Stand-in of the GDT ad service SDK (plain, for running the project without it): one self-render ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
    int getAdPatternType();

    String getImgUrl();

    List<String> getImgList();

    boolean isAppAd();

    NativeUnifiedADAppMiitInfo getAppMiitInfo();

    int getAppScore();

    String getIconUrl();

    String getTitle();

    String getDesc();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews);

    void startVideo();

    void bindImageViews(List<ImageView> imageViews, byte[] defaultImage);

    void setNativeAdEventListener(NativeADEventListener listener);

    String getECPMLevel();

    void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener);
}
