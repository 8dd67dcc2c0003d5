/*
 * Read-only view of a returned ad's ecpm, source platform, ad type, slot id and uuid, all as
 * strings.
 */
package com.seldenix.union.ad.bean;

public abstract class LMAdInfo {
    /**
     * 竞价广告返回的ecpm
     */
    public abstract String getEcpm();

    /**
     * 返回的来源平台
     */
    public abstract String getOriginId();

    /**
     * 返回的广告类型
     */
    public abstract String getReqAdType();

    public abstract String getSlotId();

    public abstract String getUuid();
}
