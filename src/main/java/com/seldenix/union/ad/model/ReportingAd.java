/*
 * An AdBase that gives each instance its own random sub-request id and attaches it under
 * sub_crequestid to every log stage it reports, alongside the parent uuid and the strategy item.
 * Bid and ad responses also carry cost data from extraDataWithCost, while ready and show reports
 * send only the sub id plus stage-specific extras. Bid and load requests themselves do nothing
 * here.
 */
package com.seldenix.union.ad.model;

import com.seldenix.union.ad.Internal.SAAdLogDataHelper;
import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SASDKStage;
import com.seldenix.union.ad.common.YTCommonUtils;
import com.seldenix.union.ad.core.SAAdStrategyItemType;

import java.util.HashMap;
import java.util.Map;

public abstract class ReportingAd extends AdBase {

    public static final String SA_SUB_UUID_KEY = "sub_crequestid";

    /**
     * Fixed at construction, so every report from one ad instance shares it, while ads created
     * under the same request uuid stay distinguishable.
     */
    private final String sub_uuid;

    public ReportingAd() {
        super();
        this.sub_uuid = YTCommonUtils.randomUUID();
    }

    public String getSub_uuid() {
        return sub_uuid;
    }

    @Override
    public void reportBidResponseSuccessStage(float myPrice, float realPrice) {
        Map<String, Object> extraLogData = extraDataWithCost();
        extraLogData.put("bidingprice", myPrice);
        extraLogData.put("bidingecpm", realPrice);
        extraLogData.put(SA_SUB_UUID_KEY, sub_uuid);
        SASDKManager.getInstance().pushLogData(
                SASDKStage.BidResponseSuccess,
                getUuid(),
                getItem(),
                extraLogData
        );
    }

    @Override
    public void reportAdResponseSuccessStage() {
        Map<String, Object> extraLogData = extraDataWithCost();
        extraLogData.put(SA_SUB_UUID_KEY, sub_uuid);
        SASDKManager.getInstance().pushLogData(
                SASDKStage.AdResponseHasAd,
                getUuid(),
                getItem(),
                extraLogData
        );
    }

    @Override
    public void reportAdIsReadyStage(boolean isReady) {
        Map<String, Object> extraLogData = new HashMap<>();
        extraLogData.put(SA_SUB_UUID_KEY, sub_uuid);
        SASDKManager.getInstance().pushLogData(
                SASDKStage.IsReadyMethodCall,
                getUuid(),
                getItem(),
                extraLogData
        );
        if (isReady) {
            SASDKManager.getInstance().pushLogData(
                    SASDKStage.IsReadyMethodHasAd,
                    getUuid(),
                    getItem(),
                    extraLogData
            );
        } else {
            SASDKManager.getInstance().pushLogData(
                    SASDKStage.IsReadyMethodNoAd,
                    getUuid(),
                    getItem(),
                    extraLogData
            );
        }
    }

    @Override
    public void reportAdShowStageFromCache(boolean isCachedAd) {
        Map<String, Object> extraLogData = new HashMap<>();
        extraLogData.put(SA_SUB_UUID_KEY, sub_uuid);
        SASDKManager.getInstance().pushLogData(
                SASDKStage.ShowAd,
                getUuid(),
                getItem(),
                extraLogData
        );
        if (isCachedAd) {
            SASDKManager.getInstance().pushLogData(
                    SASDKStage.ShowAdFromCache,
                    getUuid(),
                    getItem(),
                    extraLogData
            );
        }
    }

    @Override
    public void reportAdDidShowStageFromCache(boolean isCachedAd) {
        Map<String, Object> extraLogData = new HashMap<>();
        extraLogData.put(SA_SUB_UUID_KEY, sub_uuid);
        SASDKManager.getInstance().pushLogData(
                SASDKStage.ShowAdSuccess,
                getUuid(),
                getItem(),
                extraLogData
        );
        boolean isRealtimeBiddingAd = getItem().getType() == SAAdStrategyItemType.Bidding;
        if (isRealtimeBiddingAd) {
            extraLogData.putAll(SAAdLogDataHelper.extraDataWithExposePrice(getItem()));
            SASDKManager.getInstance().pushLogData(
                    SASDKStage.ShowBiddingAd,
                    getUuid(),
                    getItem(),
                    extraLogData
            );
        }
    }

    // 默认不发起竞价和加载请求
    @Override
    public void doBidAd() {
    }

    @Override
    public void doLoadAd() {
    }
}
