/*
 * Abstract base for an ad. Each instance gets a random uuid at construction, its own timer, status
 * None and adFromCache false. Subclasses supply the eCPM, the error list and readiness. destroy
 * does nothing and getPlatformName returns "-1" unless overridden.
 */
package com.seldenix.union.ad.api;

import com.seldenix.union.ad.Internal.SAStageTimer;
import com.seldenix.union.ad.adinfo.AdError;
import com.seldenix.union.ad.common.YTCommonUtils;
import com.seldenix.union.ad.core.SAAdStatus;

import java.util.List;

public abstract class SABaseAd {
    public final String uuid = YTCommonUtils.randomUUID();

    // 是否来自缓存
    public boolean adFromCache = false;
    // 计时器
    public SAStageTimer timer = new SAStageTimer();
    // 状态
    public SAAdStatus status = SAAdStatus.None;

    public  abstract String getEcpm();

    public abstract List<AdError> getAdErrorList();
    public abstract boolean isReady();

    public void destroy() {

    }
    // 平台名称
    public  String getPlatformName(){
        return "-1";
    }

    public interface LoadListener {
        void onLoaded();

        void onError(AdError error);
    }
}
