package com.seldenix.union.ad.api.expressfeed;

import com.seldenix.union.ad.common.SAError;

/**
 * 渲染广告视频播放回调接口
 */
public interface SAVideoInteractionListener {
    /**
     * 视频开始播放时回调
     */
    void sa_videoDidPlay();

    /**
     * 视频播放暂停时回调
     */
    void sa_videoDidPause();

    /**
     * 视频播放结束后时回调
     */
    void sa_videoDidStop();

    /**
     * 视频播放出错时回调
     */
    void sa_videoPlayError(SAError error);
}
