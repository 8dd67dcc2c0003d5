/*
 * Runs SDK start-up in a fixed order: store the Application and start MMKV, configure
 * SASDKManager, start logging, then set up partners and, only if that succeeds, fetch the
 * strategies and apply them. Every path ends in finish, which logs success or failure together
 * with the stage timing, calls the internal done consumer and posts the public callback to the
 * main thread. init returns without waiting, while initSync and initSyncWithTimeout block the
 * caller on a latch that done releases.
 */
package com.seldenix.union.ad.manager;

import android.app.Application;

import com.seldenix.union.ad.Internal.SASDKLogManager;
import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SASDKStage;
import com.seldenix.union.ad.Internal.SAStageTimer;
import com.seldenix.union.ad.api.SAAllianceAdInitCallback;
import com.seldenix.union.ad.api.SAAllianceAdInitParams;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.common.YTBasicLogDataCache;
import com.seldenix.union.ad.common.YTHardwareInfoCollector;
import com.seldenix.union.ad.common.YTLog;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the SDK's init: local setup, then partners from the platform and their SDKs, then the
 * strategies; the result goes to the init callback on the main thread.
 */
public class AdAllianceManager {
    private static final AdAllianceManager INSTANCE = new AdAllianceManager();

    private AdAllianceManager() {
    }

    public static AdAllianceManager getInstance() {
        return INSTANCE;
    }

    public void init(String appId, Application application, SAAllianceAdInitParams params) {
        doInit(appId, application, params, null);
    }

    public boolean initSync(String appId, Application application, SAAllianceAdInitParams params) {
        // Long.MAX_VALUE makes the wait effectively unbounded.
        return initSyncWithTimeout(appId, application, params, Long.MAX_VALUE);
    }

    /**
     * Blocks until init ends; false on failure or when timeoutMs passes first.
     */
    public boolean initSyncWithTimeout(String appId, Application application, SAAllianceAdInitParams params, long timeoutMs) {
        // A single count: finish calls done once, which releases the waiting thread.
        CountDownLatch latch = new CountDownLatch(1);
        AtomicBoolean success = new AtomicBoolean(false);
        // done may run on whichever thread completes init, so the flag is atomic and is set before
        // the latch opens.
        doInit(appId, application, params, error -> {
            success.set(error == null);
            latch.countDown();
        });
        try {
            // On timeout this returns false even if init succeeds later; init itself keeps running
            // and still reports to the callback.
            return latch.await(timeoutMs, TimeUnit.MILLISECONDS) && success.get();
        } catch (InterruptedException e) {
            // An interrupted wait counts as failure.
            return false;
        }
    }

    /**
     * Each key is sent as the appEvent entry of a KeyEvent log record that has no ad details.
     */
    public static void reportKeyEvent(String key) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("appEvent", key);
        SASDKManager.getInstance().pushLogData(SASDKStage.KeyEvent, null, null, extra);
    }

    public static void reportKeyEventCount(int key) {
        // A numeric key is sent as its decimal text, so 7 and "7" produce the same record.
        reportKeyEvent(String.valueOf(key));
    }

    private void doInit(String appId, Application application, SAAllianceAdInitParams params, SAJavaConsumer<SAError> done) {
        // Stored first so every later step can reach the Application through YTApplicationUtils.
        YTApplicationUtils.getInstance().setApplication(application);
        // MMKV must be initialised before any MMKV instance is used.
        MMKV.initialize(application);

        SASDKManager manager = SASDKManager.getInstance();
        manager.setAppId(appId);
        // params must not be null; its debug flag drives both the manager and YTLog.
        manager.setDebug(params.getDebug());
        manager.setChannelId(params.getMainChannelId());
        manager.setChildChannelId(params.getChildChannelId());
        manager.getExtra().put(SASDKManager.SA_EXTRA_KEY_EVENT, params.isKeyEvent());
        YTLog.isEnable = params.getDebug();
        manager.init();

        // The log manager must listen before the log base completes, so queued records get sent.
        SASDKLogManager.getInstance();
        YTBasicLogDataCache.getInstance().setupLogBaseData();
        YTHardwareInfoCollector.getInstance().start();
        // The start of init is logged before partner setup, so this record comes before the
        // success or failure record.
        manager.pushLogData(SASDKStage.SDKInit, null, null, null);

        // Created here so the reported cost covers both partner setup and the strategy fetch.
        SAStageTimer timer = new SAStageTimer();
        manager.setupPartners(error -> {
            // A partner error skips the strategies and ends init with that error.
            if (error != null) {
                finish(params, timer, error, done);
                return;
            }
            manager.fetchStrategies(1, (element, e) -> {
                // Strategies are applied only on success; a fetch error goes to finish as the init
                // error.
                if (e == null) {
                    manager.handleStrategies(element);
                }
                finish(params, timer, e, done);
            });
        });
    }

    private void finish(SAAllianceAdInitParams params, SAStageTimer timer, SAError error, SAJavaConsumer<SAError> done) {
        // extra starts with the timer's cost data, and on failure the error code and message are
        // added to it.
        Map<String, Object> extra = timer.extraDataWithCost();
        if (error == null) {
            SASDKManager.getInstance().pushLogData(SASDKStage.SDKInitSuccess, null, null, extra);
        } else {
            extra.put(SASDKManager.SA_EXTRA_ERR, error.getCode());
            extra.put(SASDKManager.SA_EXTRA_ERR_MSG, error.getMessage());
            SASDKManager.getInstance().pushLogData(SASDKStage.SDKInitFailure, null, null, extra);
        }
        // done runs before the public callback is posted, so a caller blocked in initSync wakes
        // without waiting for the main thread.
        if (done != null) {
            done.accept(error);
        }
        SAAllianceAdInitCallback callback = params.getCallback();
        if (callback != null) {
            YTMainHandlerUtils.safePostAtMainHandler(() -> {
                if (error == null) {
                    callback.onSuccess();
                } else {
                    // A null message becomes "", so the app never receives null.
                    callback.onFail(error.getCode(), error.getMessage() == null ? "" : error.getMessage());
                }
            });
        }
    }
}
