/*
 * Lists SDK lifecycle and ad events, each with a (stage, status, code) triple that SASDKLogManager
 * sends as stage, status and ecode. The first number groups related events; for example, 6 covers
 * ad requests, caching and bidding. Constants are not declared in triple order, so only the
 * numbers matter, not the ordinal.
 */
package com.seldenix.union.ad.Internal;

import java.util.HashMap;
import java.util.Map;

public enum SASDKStage {
    SDKInit(1, 0, 0),
    SDKInitSuccess(1, 0, 1),
    SDKInitFailure(1, 0, 2),

    PartnerSDKInit(1, 1, 0),
    PartnerSDKInitSuccess(1, 1, 1),
    PartnerSDKInitFailure(1, 1, 2),

    AppList(1,2,0), //查询手机已安装应用

    StrategyRequest(2, 0, 0),
    StrategyResponseFailure(2, 1, 2),
    StrategyResponseTimeout(2, 1, 3),
    StrategyResponseSuccess(2, 1, 0),
    StrategyResponseEmpty(2, 1, 1),

    ApplicationLaunchFailure(3, 0, 1),
    ApplicationLaunchSuccess(3, 0, 0),

    IsReadyMethodCall(5, 0, 0),
    IsReadyMethodFailure(5, 1, 2),
    IsReadyMethodTimeout(5, 1, 3),
    IsReadyMethodHasAd(5, 1, 0),
    IsReadyMethodNoAd(5, 1, 1),

    FlowRequest(4, 0, 0),
    FlowResponseHasAd(4, 1, 0),
    FlowResponseNoAd(4, 1, 2),

    PreFlowRequest(4, 2, 0),
    PreFlowResponseHasAd(4, 2, 1),
    PreFlowResponseNoAd(4, 2, 2),

    AdRequest(6, 0, 0),
    AdResponseFailure(6, 1, 2),
    AdResponseTimeout(6, 1, 3),
    AdResponseHasAd(6, 1, 0),
    AdResponseNoAd(6, 1, 1),

    CacheAd(6, 2, 0),
    CacheDropAd(6, 2, 1),
    CacheExpireAd(6, 2, 2),
    /**
     * All three numbers are negative, so Validate rejects it.
     */
    DropAd(-1, -1, -1),

    ShowAd(7, 0, 0),
    ShowAdFromCache(7, 7, 0),
    ShowAdFailure(7, 3, 2),
    ShowAdSuccess(7, 1, 0),
    ClickAd(8, 1, 0),
    SkipAd(8, 1, 1),
    CloseAd(8, 1, 2),
    JumpAd(8, 2, 0),
    ApplicationExit(9, 0, 0),

    SDKError(10, 0, 0),

    BidRequest(6,4,0),
    BidResponseSuccess(6,4,1),
    BidResponseFailure(6,4,2),

    ShowBiddingAd(7,5,0),

    KeyEvent(11, 0, 0),

    Debug(12, 0, 0),
    Debug1(12, 1, 0),
    DebugCountSplash(12, 1, 1),
    DebugCountNative(12, 1, 2),
    DebugCountReward(12, 1, 3),
    DebugCountInter(12, 1, 4);

    /**
     * getValue returns this same struct instance on every call.
     */
    private final SASDKStageStruct value;

    SASDKStage(int stage, int status, int code) {
        this.value = new SASDKStageStruct(stage, status, code);
    }

    public SASDKStageStruct getValue() {
        return value;
    }

    /**
     * Returns a new HashMap each call, so getLogData can add sdkecode and errmsg without touching
     * the constant's struct.
     */
    public static Map<String, Object> ToDictionary(SASDKStage stage) {
        Map<String, Object> data = new HashMap<>();
        data.put("stage", stage.value.stage);
        data.put("status", stage.value.status);
        data.put("ecode", stage.value.code);
        return data;
    }

    /**
     * Requires a positive stage and a non-negative status and code; every constant except DropAd
     * passes.
     */
    public static boolean Validate(SASDKStage stage) {
        return stage.value.stage > 0 && stage.value.status >= 0 && stage.value.code >= 0;
    }

    /**
     * For example, AdResponseNoAd gives "{ 6, 1, 1 }".
     */
    public static String Format(SASDKStage stage) {
        return "{ " + stage.value.stage + ", " + stage.value.status + ", " + stage.value.code + " }";
    }
}
