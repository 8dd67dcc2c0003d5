/*
 * Preloads ads into the cache ahead of need, for positions registered either for SDK start-up or
 * for a later exposure. Each preload runs as a task queued per position in SATaskManager and
 * reports completion through notifyTaskFinish on each exit path: limit hit, cache already filled,
 * load failure or load success. Each attempt logs pre-flow request and response stages with its
 * own fresh uuid. Load arguments come either from a caller-supplied consumer or from the stored
 * SAPreCacheConfig.
 */
package com.seldenix.union.ad.Internal;

import android.app.Activity;

import com.seldenix.union.ad.api.SAPreCacheConfig;
import com.seldenix.union.ad.model.AdLoadCallbacks;
import com.seldenix.union.ad.model.AdStrategy;
import com.seldenix.union.ad.common.SACachePool;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.common.YTCommonUtils;
import com.seldenix.union.ad.core.SAAdSlotType;

import java.util.HashMap;
import java.util.Map;

public class SAPreCacheAdManager {

	/**
	 * Read only by configArgs; if it is never set, configArgs adds nothing.
	 */
	private SAPreCacheConfig preCacheConfig;

	private static final SAPreCacheAdManager INSTANCE = new SAPreCacheAdManager();

	private SAPreCacheAdManager() {
	}

	private Map<String, Boolean> runningMap = new HashMap<>();

	private Map<String, AdStrategy> initMap = new HashMap<>();

	private Map<String, AdStrategy> exposureMap = new HashMap<>();

	/**
	 * Set once the start-up preload has run. clear() does not reset it, so start-up preloading
	 * happens at most once for this singleton.
	 */
	private boolean initPreCacheLoaded = false;

	public static SAPreCacheAdManager getInstance() {
		return INSTANCE;
	}

	public void setPreCacheConfig(SAPreCacheConfig preCacheConfig) {
		this.preCacheConfig = preCacheConfig;
	}

	public void updateInitPreCacheMap(String posId, AdStrategy strategy) {
		initMap.put(posId, strategy);
	}

	public void updateExposurePreCacheMap(String posId, AdStrategy strategy) {
		exposureMap.put(posId, strategy);
	}

	/**
	 * If the SDK is not yet initialized, this returns without setting the flag, so a later call
	 * can still run the start-up preload.
	 */
	public void preLoadInitCache(){
		if (initPreCacheLoaded) return;
		if (!SASDKManager.getInstance().isDidInit()) return;
		initPreCacheLoaded = true;
		for (String posId : initMap.keySet()){
			// init 页面的预缓存，不需要回调。
			preCacheLoad(posId, initMap.get(posId), null);
		}
	}

	/**
	 * Positions not registered for exposure are ignored. A non-null consumer supplies the load
	 * arguments instead of the stored config.
	 */
	public void preLoadExposureCache(String posId, SAJavaConsumer<Map<String,Object>> uploadConsumer){
		AdStrategy strategy = exposureMap.get(posId);
		if (strategy != null) {
			preCacheLoad(posId, strategy, uploadConsumer);
		}
	}

	private void preCacheLoad(String posId, AdStrategy strategy, SAJavaConsumer<Map<String,Object>> consumer) {
		// Queues the body under posId; each exit below reports completion for posId to the task
		// manager.
		SATaskManager.getInstance().addTask(posId, ()->{
			String uuid = YTCommonUtils.randomUUID();
			SAStageTimer stageTimer = new SAStageTimer();
			stageTimer.stageTimerStart();

			// 频控不进行预缓存
			if (!SAAdLimitManager.getInstance().strategyLimitCheck(strategy)){
				SASDKManager.getInstance().logWithMsgI("pre cache: " + posId + ", 触发频控, 不进行预缓存");
				SATaskManager.getInstance().notifyTaskFinish(posId);
				return;
			}

			String cacheKey = SACachePool.keyForSlot(posId);
			if (SACachePool.getInstance().containsObject(cacheKey)) {
				// 缓存也不进行预缓存
				SASDKManager.getInstance().logWithMsgI("pre cache: " + posId + ", 缓存可用, 不进行预缓存");
				SATaskManager.getInstance().notifyTaskFinish(posId);
				return;
			}

			Map<String, Object> extraData = SAAdLogDataHelper.extraDataWithSlotInfo(posId, strategy.getSlotType());
			SASDKManager.getInstance().pushLogData(SASDKStage.PreFlowRequest, uuid,
					null, extraData);
			SASDKManager.getInstance().logWithMsgI("pre cache: " + posId);
			AdLoadCallbacks callbacks = new AdLoadCallbacks();
			// 预缓存
			callbacks.setFlag(true);
			callbacks.setAdErrorCallback(rewardAds -> {
			});
			// 预缓存失败回调
			callbacks.setErrorCallback(error -> {
				SASDKManager.getInstance().logWithMsgI("pre cache failure: " + error);
				SASDKManager.getInstance().pushLogData(SASDKStage.PreFlowResponseNoAd, uuid,
						null,
						SAAdLogDataHelper.extraFailureDataWithSlotInfo(posId, strategy.getSlotType(), error));
				// 预缓存失败 返回结果
				SATaskManager.getInstance().notifyTaskFinish(posId);
			});


			Map<String, Object> args = new HashMap<>();
			// The same uuid ties together the request, failure and success log events of this
			// attempt.
			args.put("uuid", uuid);
			// When a consumer is given, configArgs is skipped entirely, so no stored config values
			// are added.
			if (consumer != null) {
				consumer.accept(args);
			} else {
				configArgs(args, strategy);
			}

			// 预缓存成功回调
			if (strategy.getSlotType() == SAAdSlotType.Feed){
				callbacks.setListCallback(nativeExpresses -> {
					SASDKManager.getInstance().pushLogData(SASDKStage.PreFlowResponseHasAd, uuid,
							null,
							stageTimer.extraDataWithCost());
					SASDKManager.getInstance().logWithMsgI("pre cache success: " + posId);
					// 预缓存成功 返回结果
					SATaskManager.getInstance().notifyTaskFinish(posId);
				});
			}else {
				callbacks.setAdCallback(fullScreenVideoAds -> {
					SASDKManager.getInstance().pushLogData(SASDKStage.PreFlowResponseHasAd, uuid,
							null,
							stageTimer.extraDataWithCost());
					SASDKManager.getInstance().logWithMsgI("pre cache success: " + posId);
					// 预缓存成功 返回结果
					SATaskManager.getInstance().notifyTaskFinish(posId);
				});
			}

			callbacks.setExtras(args);
			strategy.load(callbacks);
		});
	}

	/**
	 * Any exception, such as an unset config, is swallowed, leaving args with whatever was added
	 * before it. Slot types other than these three get no extra arguments.
	 */
	private void configArgs(Map<String, Object> args, AdStrategy strategy) {
		try {
			Activity activity = preCacheConfig.getPreCacheActivity().get();
			if (activity != null) {
				args.put("sa_ad_root_activity", activity);
			}
			SAAdSlotType adSlotType = strategy.getSlotType();
			switch (adSlotType) {
				case Feed:
					args.put("sa_ad_size_key", preCacheConfig.getFeedAdSize());
					args.put("sa_ad_video_muted", preCacheConfig.isFeedMuted());
					args.put("sa_ad_render_type", strategy.hasRenderType());
					break;
				case Interstitial:
					args.put("sa_ad_video_muted", preCacheConfig.isInterstitialMuted());
					break;
				case RewardVideo:
					args.put("sa_ad_video_muted", preCacheConfig.isRewardMuted());
					break;
			}
		} catch (Exception ignore) {
		}
	}

	/**
	 * Unregisters all positions but leaves initPreCacheLoaded unchanged.
	 */
	public void clear(){
		initMap.clear();
		exposureMap.clear();
	}
}
