/*
 * Immutable implementation of LMAdInfo: the constructor sets all five final fields and each getter
 * returns one of them unchanged.
 */
package com.seldenix.union.ad.bean;

public class LMAdInfoImp extends LMAdInfo {

    /**
     * 竞价广告返回的ecpm
     */
    private final String ecpm;
    /**
     * 返回的来源平台
     */
    private final String originId;
    private final String uuid;
    /**
     * 返回的广告类型
     */
    private final String reqAdType;
    private final String slotId;

    /**
     * All five arguments are strings, taken in the order ecpm, originId, uuid, reqAdType, slotId,
     * which differs from the getter order; a swapped argument still compiles, so positions must be
     * matched carefully.
     */
    public LMAdInfoImp(String ecpm, String originId, String uuid, String reqAdType, String slotId) {
        this.ecpm = ecpm;
        this.originId = originId;
        this.uuid = uuid;
        this.reqAdType = reqAdType;
        this.slotId = slotId;
    }

    @Override
    public String getEcpm() {
        return ecpm;
    }

    @Override
    public String getOriginId() {
        return originId;
    }

    @Override
    public String getReqAdType() {
        return reqAdType;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    @Override
    public String getUuid() {
        return uuid;
    }
}
