/*
 * Contract for a self-rendered feed ad: accessors for its creative content and display mode, plus
 * calls that attach the ad to the caller's views and listeners.
 */
package com.seldenix.union.ad.api.unifiedfeed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldenix.union.ad.api.expressfeed.SAVideoInteractionListener;

import java.util.List;

public interface SAUnifiedFeedAd {

    List<String> getImageList();  //大图列表, 类型 List<String>

    String getTitle();  //广告标题

    String getDescription(); //广告描述文案

    Bitmap getAdLogo(); //广告logo的bitmap

    String getAdLogoUrl(); //广告logo的url

    String getIconUrl(); //广告icon的url

    void setSAVideoInteractionListener(SAVideoInteractionListener listener); //广告视频播放状态监听器

    SANativeADMediaMode getFeedAdMode();  //获取广告样式

    /**
     * SANativeAdData always returns 0 here.
     */
    int getFeedAdInteractionType(); //获取广告交互类型

    void bindMediaView(); //当前广告绑定view

    /**
     * SANativeAdData acts on this only once, while Loaded; the listener receives its show, click
     * and error events.
     */
    void bindAdToView(ViewGroup containerView, ImageView iconView, ImageView logoView, List<View> clickView,
                      List<View> createView, View dislikeView, ViewGroup videoContainer, List<ImageView> imageViewList,
                      SAUnifiedFeedAdInteractionListener listener); //当前广告绑定自定义view

    void bindDislikeAction(); //当前广告需要绑定的关闭广告功能
}
