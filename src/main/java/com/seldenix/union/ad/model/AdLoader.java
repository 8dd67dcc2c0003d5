/*
 * Entry points that turn a request for a slot into an ad: each request is queued as a task keyed
 * by slot id, logged, checked against the slot's strategy and request limits, served from the
 * cache pool when a matching ready ad is there, and otherwise passed to AdStrategy.load with
 * callbacks that filter by slot type. Every exit inside the task calls notifyTaskFinish for the
 * slot before the caller's callback, and any new exit must keep that pairing. The single-ad and
 * list variants run the same checks in the same order but differ in how cached and loaded ads are
 * reported.
 */
package com.seldenix.union.ad.model;

import com.seldenix.union.ad.Internal.SAAdLimitManager;
import com.seldenix.union.ad.Internal.SAAdLogDataHelper;
import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SASDKStage;
import com.seldenix.union.ad.Internal.SATaskManager;
import com.seldenix.union.ad.adinfo.AdError;
import com.seldenix.union.ad.banner.BannerAd;
import com.seldenix.union.ad.common.SACachePool;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJava3Consumer;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.core.SAAdSlotType;
import com.seldenix.union.ad.interstitial.InterstitialAd;
import com.seldenix.union.ad.reward.RewardVideoAd2;
import com.seldenix.union.ad.splash.SplashAd2;
import com.seldenix.union.ad.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdLoader {

    /**
     * Pushes a FlowResponseNoAd entry with the slot id, type and error; every failure inside the
     * queued task goes through here.
     */
    public static void logNoAd(String uuid, String slotIdentifier, SAAdSlotType slotType, SAError error) {
        SASDKManager.getInstance().pushLogData(
                SASDKStage.FlowResponseNoAd,
                uuid,
                null,
                SAAdLogDataHelper.extraFailureDataWithSlotInfo(slotIdentifier, slotType, error)
        );
    }

    /**
     * Single-ad load that reads the slot's default cache pool key from SACachePool.keyForSlot.
     */
    public static void loadAd(
            String slotIdentifier, String uuid, SAAdSlotType slotType,
            SAJavaConsumer<Map<String, Object>> callbackBeforeLoad,
            SAJavaConsumer<List<AdError>> adErrorCallback,
            SAJava3Consumer<Boolean, AdBase, SAError> callback
    ) {
        loadSingleAd(
                slotIdentifier, uuid, SACachePool.keyForSlot(slotIdentifier), slotType,
                callbackBeforeLoad, adErrorCallback, callback
        );
    }

    /**
     * The callback's Boolean is true only when the ad came from the cache pool; a freshly loaded
     * ad and every failure pass false. On success the SAError is null, and on failure the AdBase
     * is null. poolKey lets callers read a cache pool other than the slot's default one.
     */
    public static void loadSingleAd(
            String slotIdentifier, String uuid, String poolKey, SAAdSlotType slotType,
            SAJavaConsumer<Map<String, Object>> callbackBeforeLoad,
            SAJavaConsumer<List<AdError>> adErrorCallback,
            SAJava3Consumer<Boolean, AdBase, SAError> callback
    ) {

        // A blank slot id fails at once, without queueing a task or writing any log entry.
        if (StringUtils.isBlank(slotIdentifier)) {
            callback.accept(false, null, SAError.INVALID_SLOT_ID_ERROR);
            return;
        }

        SATaskManager.getInstance().addTask(
                slotIdentifier,
                () -> {

                    // 日志上报
                    SASDKManager.getInstance().pushLogData(
                            SASDKStage.FlowRequest,
                            uuid,
                            null,
                            SAAdLogDataHelper.extraDataWithSlotInfo(slotIdentifier, slotType)
                    );

                    // 查找策略
                    AdStrategy strategy = SASDKManager.getInstance().strategy(slotIdentifier);

                    // 无策略的错误
                    if (strategy == null) {
                        SATaskManager.getInstance().notifyTaskFinish(slotIdentifier);
                        SAError error = SAError.NO_AVAILABLE_STRATEGY_ERROR;
                        logNoAd(uuid, slotIdentifier, slotType, error);
                        callback.accept(false, null, error);
                        return;
                    }

                    // 限额检查
                    if (!SAAdLimitManager.getInstance().strategyLimitCheck(strategy)) {
                        SATaskManager.getInstance().notifyTaskFinish(slotIdentifier);
                        SAError error = SAError.SLOT_REQUEST_LIMIT_ERROR;
                        logNoAd(uuid, slotIdentifier, slotType, error);
                        callback.accept(false, null, error);
                        return;
                    }

                    // 检查缓存池
                    for (AdBase cachedAd = (AdBase) SACachePool.getInstance().get(poolKey);
                         cachedAd != null;
                         cachedAd = (AdBase) SACachePool.getInstance().get(poolKey)
                    ) {
                        // The loop keeps pulling entries for poolKey until one is both the
                        // requested type and ready, or the pool yields null; entries that fail the
                        // test are not put back by this code. A hit stamps the new request's uuid
                        // on the cached ad and returns it with the from-cache flag true.
                        if (matchesSlotType(cachedAd, slotType) && cachedAd.ready()) {
                            SASDKManager.getInstance().logWithMsgI("load from cache");
                            cachedAd.setUuid(uuid);
                            SATaskManager.getInstance().notifyTaskFinish(slotIdentifier);
                            callback.accept(true, cachedAd, null);
                            return;
                        }
                    }

                    // 策略检查
                    if (strategy.getSlotType() != slotType) {
                        // The strategy's own slot type is checked only after the cache, so a ready
                        // cached ad of the requested type is served even when the configured
                        // strategy is for another type.
                        SATaskManager.getInstance().notifyTaskFinish(slotIdentifier);
                        SAError error = SAError.SLOT_TYPE_ERROR;
                        logNoAd(uuid, slotIdentifier, slotType, error);
                        callback.accept(false, null, error);
                        return;
                    }

                    // 从ADN加载
                    AdLoadCallbacks strategyCallback = new AdLoadCallbacks();
                    // The delivered AdBase is checked against the requested type again; a mismatch
                    // becomes SLOT_TYPE_ERROR instead of a success.
                    strategyCallback.setAdCallback(
                            adBase -> {
                                SATaskManager.getInstance().notifyTaskFinish(slotIdentifier);
                                if (matchesSlotType(adBase, slotType)) {
                                    callback.accept(false, adBase, null);
                                } else {
                                    // 类型错误
                                    SAError error = SAError.SLOT_TYPE_ERROR;
                                    logNoAd(uuid, slotIdentifier, slotType, error);
                                    callback.accept(false, null, error);
                                }
                                SASDKManager.getInstance().logWithMsgI("load from adn");
                            }
                    );
                    // Strategy errors are logged as no-ad with the strategy's own error and
                    // forwarded unchanged.
                    strategyCallback.setErrorCallback(
                            error -> {
                                SATaskManager.getInstance().notifyTaskFinish(slotIdentifier);
                                logNoAd(uuid, slotIdentifier, slotType, error);
                                callback.accept(false, null, error);
                            }
                    );
                    // Per-network failure details go straight to the caller's adErrorCallback
                    // without passing through this method.
                    strategyCallback.setAdErrorCallback(adErrorCallback);
                    // extras always starts with the request uuid. callbackBeforeLoad may add or
                    // overwrite entries before the map is attached and the strategy starts, and
                    // AdStrategy.load then adds its own keys to this same map.
                    Map<String, Object> extras = new HashMap<>();
                    extras.put("uuid", uuid);
                    callbackBeforeLoad.accept(extras);

                    strategyCallback.setExtras(extras);
                    strategy.load(strategyCallback);
                }
        );
    }

    /**
     * Loads a list of ads for a slot. flags and the ad list run in parallel: flags[i] is true when
     * ad i came from the cache pool and false when it was just loaded. Both lists are always
     * passed to the callback; on failure they are passed as they stand, which is empty on the
     * early exits.
     */
    public static void loadAdList(
            String slotIdentifier, int num, String uuid, SAAdSlotType slotType,
            SAJavaConsumer<Map<String, Object>> callbackBeforeLoad,
            SAJavaConsumer<List<AdError>> adErrorCallback,
            SAJava3Consumer<List<Boolean>, List<ReportingAd>, SAError> callback
    ) {

        // A blank slot id fails at once with fresh empty lists, no task and no log entry.
        if (StringUtils.isBlank(slotIdentifier)) {
            callback.accept(new ArrayList<>(), new ArrayList<>(), SAError.INVALID_SLOT_ID_ERROR);
            return;
        }

        SATaskManager.getInstance().addTask(
                slotIdentifier,
                () -> {

                    // 日志上报
                    SASDKManager.getInstance().pushLogData(
                            SASDKStage.FlowRequest,
                            uuid,
                            null,
                            SAAdLogDataHelper.extraDataWithSlotInfo(slotIdentifier, slotType)
                    );

                    // 查找策略
                    AdStrategy strategy = SASDKManager.getInstance().strategy(slotIdentifier);

                    // Created inside the task, so every exit, including the strategy's later
                    // callbacks, hands back these same two lists.
                    List<Boolean> flags = new ArrayList<>();
                    List<ReportingAd> resultList = new ArrayList<>();

                    // 无策略的错误
                    if (strategy == null) {
                        SATaskManager.getInstance().notifyTaskFinish(slotIdentifier);
                        SAError error = SAError.NO_AVAILABLE_STRATEGY_ERROR;
                        logNoAd(uuid, slotIdentifier, slotType, error);
                        callback.accept(flags, resultList, error);
                        return;
                    }

                    // 限额检查
                    if (!SAAdLimitManager.getInstance().strategyLimitCheck(strategy)) {
                        SATaskManager.getInstance().notifyTaskFinish(slotIdentifier);
                        SAError error = SAError.SLOT_REQUEST_LIMIT_ERROR;
                        logNoAd(uuid, slotIdentifier, slotType, error);
                        callback.accept(flags, resultList, error);
                        return;
                    }

                    // 检查缓存池
                    String poolKey = SACachePool.keyForSlot(slotIdentifier);
                    // Cached FatAds are drawn from the pool until one yields ads. When the FatAd
                    // itself matches the requested type and is ready, every ad it holds is added
                    // with flag true; otherwise none are. The check is on the FatAd, not on each
                    // inner ad, so the inner loop takes all or nothing. Example: a ready FatAd
                    // holding 3 ads for a Feed request gives flags [true, true, true].
                    for (FatAd cachedFatAd = (FatAd) SACachePool.getInstance().get(poolKey);
                         cachedFatAd != null;
                         cachedFatAd = (FatAd) SACachePool.getInstance().get(poolKey)
                    ) {
                        List<ReportingAd> allAds = cachedFatAd.doGetAds();
                        for (ReportingAd adBase : allAds) {
                            if (matchesSlotType(cachedFatAd, slotType) && cachedFatAd.ready()) {
                                cachedFatAd.setUuid(uuid);
                                flags.add(true);
                                resultList.add(adBase);
                            }
                        }
                        if (resultList.size() > 0) {
                            break;
                        }
                    }

                    // Cache hits return before the strategy's slot-type check, as in the single-ad
                    // path.
                    if (!resultList.isEmpty()) {
                        SASDKManager.getInstance().logWithMsgI("load from cache");
                        SATaskManager.getInstance().notifyTaskFinish(slotIdentifier);
                        callback.accept(flags, resultList, null);
                        return;
                    }

                    // 策略检查
                    if (strategy.getSlotType() != slotType) {
                        SATaskManager.getInstance().notifyTaskFinish(slotIdentifier);
                        SAError error = SAError.SLOT_TYPE_ERROR;
                        logNoAd(uuid, slotIdentifier, slotType, error);
                        callback.accept(flags, resultList, error);
                        return;
                    }

                    // 从ADN加载
                    AdLoadCallbacks strategyCallback = new AdLoadCallbacks();
                    // Only ads of the requested type are kept, each with flag false. A null or
                    // empty list, or one where nothing matches, becomes NO_AVAILABLE_AD. Example:
                    // two ads returned for an Interstitial slot, one an InterstitialAd and one
                    // not, give one ad with flags [false].
                    strategyCallback.setListCallback(
                            adBases -> {
                                if (adBases != null && !adBases.isEmpty()) {
                                    for (ReportingAd adBase : adBases) {
                                        if (matchesSlotType(adBase, slotType)) {
                                            flags.add(false);
                                            resultList.add(adBase);
                                        }
                                    }
                                }
                                SATaskManager.getInstance().notifyTaskFinish(slotIdentifier);
                                if (!resultList.isEmpty()) {
                                    callback.accept(flags, resultList, null);
                                    SASDKManager.getInstance().logWithMsgI("load from adn");
                                } else {
                                    // no ad error
                                    SAError error = SAError.NO_AVAILABLE_AD;
                                    logNoAd(uuid, slotIdentifier, slotType, error);
                                    callback.accept(flags, resultList, error);
                                }
                            }
                    );
                    // On error the lists go back as they stand, which is empty unless the list
                    // callback already ran.
                    strategyCallback.setErrorCallback(
                            error -> {
                                SATaskManager.getInstance().notifyTaskFinish(slotIdentifier);
                                logNoAd(uuid, slotIdentifier, slotType, error);
                                callback.accept(flags, resultList, error);
                            }
                    );
                    strategyCallback.setAdErrorCallback(adErrorCallback);
                    // Same extras contract as the single-ad path: uuid first, then the caller's
                    // additions.
                    Map<String, Object> extras = new HashMap<>();
                    extras.put("uuid", uuid);
                    callbackBeforeLoad.accept(extras);

                    strategyCallback.setExtras(extras);
                    strategy.load(strategyCallback);
                }
        );

    }

    /**
     * Maps each slot type to the ad class it accepts. Feed accepts any ad, and any other type,
     * such as Unknown, accepts none. Example: a BannerAd checked against Splash gives false.
     */
    public static boolean matchesSlotType(AdBase adBase, SAAdSlotType slotType) {
        switch (slotType) {
            case Splash: return adBase instanceof SplashAd2;
            case RewardVideo: return adBase instanceof RewardVideoAd2;
            case Interstitial: return adBase instanceof InterstitialAd;
            case Banner: return adBase instanceof BannerAd;
            case Feed: return true;
        }
        return false;
    }
}
