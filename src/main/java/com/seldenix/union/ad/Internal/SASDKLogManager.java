/*
 * Builds analytics log records for SDK stages and uploads them through SAPlatformRequester,
 * holding them back until the shared base log data is ready. pushLogData drops stages that fail
 * SASDKStage.Validate, then either sends at once or queues the record in logDatas. When
 * YTBasicLogDataCache calls the block registered in the constructor, pushRecordLogData starts a
 * thread that drains the queue with a 50 ms gap between sends. Each send flattens a LogData into
 * one map and hands it to a retry worker, which YTObjectRetainer keeps referenced under a random
 * key until success or final failure.
 */
package com.seldenix.union.ad.Internal;

import com.seldenix.union.ad.api.SAAllianceAdImpl;
import com.seldenix.union.ad.common.SABackoffStrategyFactory;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.common.SARetryableWorker;
import com.seldenix.union.ad.common.YTBasicLogDataCache;
import com.seldenix.union.ad.common.YTObjectRetainer;
import com.seldenix.union.ad.common.YTTimeUtils;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.util.StringUtils;
import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SASDKLogManager {

    /**
     * One recorded event; itime is taken at construction, so a queued record keeps the time the
     * event happened, not the time it is sent.
     */
    public static class LogData {
        public long itime = YTTimeUtils.currentTimestampMS();
        public SASDKStage stage;
        public String uuid;
        public AdStrategyItem item;
        public Map<String, Object> extra;

        public LogData(SASDKStage stage, String uuid, AdStrategyItem item, Map<String, Object> extra) {
            this.stage = stage;
            this.uuid = uuid;
            this.item = item;
            this.extra = extra;
        }

        /**
         * Keys are written in order and later writes win, so extra can override base fields and
         * item fields override extra. The marker keys "__cost__", "__error__" and "__err_msg__"
         * are consumed: cost becomes top-level dtime, while error and message go into the JSON
         * under "value" beside stage, status and ecode.
         */
        public Map<String, Object> getLogData() {
            Map<String, Object> basicLogData = SASDKLogManager.getInstance().getBasicLogData();
            basicLogData.put("itime", itime);

            //查询已安装应用
            if (stage == SASDKStage.AppList) {
                // The list is read from the default MMKV store under "appList", not gathered here.
                basicLogData.put("installedapplist", SASDKManager.getInstance().getDefaultMMKV().decodeString("appList"));
            }

            Map<String, Object> extra = this.extra;
            if (extra != null) {
                //key 都是string类型
                basicLogData.putAll(extra);
            }
            String uuid = this.uuid;
            if (!StringUtils.isBlank(uuid)) {
                basicLogData.put("crequestid", uuid);
            }
            AdStrategyItem item = this.item;
            if (item != null) {
                // This chain assumes slot, host, sdk and partner are all non-null whenever item is
                // present; a null anywhere throws out of getLogData.
                basicLogData.put("tsdkver", item.getSlot().getHost().getSdk().SDKVersion());
                basicLogData.put("sposid", this.item.getSlot().getId());
                basicLogData.put("spostype", this.item.getSlot().getType().getValue());
                basicLogData.put("cltype", this.item.getType().getValue());
                basicLogData.put("tfcgroup", this.item.getSlotId());
                basicLogData.put("cdspid", this.item.getSlot().getHost().getPartner().getId());
                basicLogData.put("caposid", this.item.getPartnerName());
                // restype copies the spostype just written, so the two match unless the slot type
                // value was null.
                Object spostype = basicLogData.get("spostype");
                if (spostype != null) {
                    basicLogData.put("restype", spostype);
                }
                basicLogData.put("aecpm", this.item.getPrice());
                basicLogData.put("tposid", this.item.getSlot().getPartnerId());
                basicLogData.put("onetime", SASDKManager.getInstance().onetime);

                //abtest数据添加
                if (this.item.getSlot().getExtra1() != null) {
                    basicLogData.put("abTestId",this.item.getSlot().getExtra1());
                }
                if (this.item.getSlot().getExtra2() != null) {
                    basicLogData.put("abTestRatioId",this.item.getSlot().getExtra2());
                }
                if (this.item.getSlot().getExtra3() != null) {
                    basicLogData.put("abTestType",this.item.getSlot().getExtra3());
                }

            }
            // A "__cost__" entry, such as the one SAStageTimer.extraDataWithCost produces, is
            // renamed to dtime and the marker key is removed so it is not sent.
            Object cost = basicLogData.get("__cost__");
            if (cost != null) {
                Object value = basicLogData.get("__cost__");
                if (value != null) {
                    basicLogData.put("dtime", value);
                }
                basicLogData.remove("__cost__");
            }
            // 把dict 转json 放在value里面
            Map<String, Object> objectMap = SASDKStage.ToDictionary(stage);
            Object error = basicLogData.get("__error__");
            if (error != null) {
                Object value = basicLogData.get("__error__");
                if (value != null) {
                    objectMap.put("sdkecode", value);
                }
                basicLogData.remove("__error__");
            }
            Object errorMsg = basicLogData.get("__err_msg__");
            if (errorMsg != null) {

                Object value = basicLogData.get("__err_msg__");
                if (value != null) {
                    objectMap.put("errmsg", value);
                }
                basicLogData.remove("__err_msg__");
            }
            String json = new Gson().toJson(objectMap);
            basicLogData.put("value", json);
            return basicLogData;
        }


    }

    /**
     * Eager singleton; the constructor, and with it the callback registration, runs once when the
     * class loads.
     */
    private static final SASDKLogManager INSTANCE = new SASDKLogManager();

    public static SASDKLogManager getInstance() {
        return SASDKLogManager.INSTANCE;
    }

    /**
     * Holds records created before the base data was ready; it is a concurrent queue because the
     * drain thread polls it without holding the manager's lock.
     */
    private ConcurrentLinkedQueue<LogData> logDatas;
    private Thread logThread;

    private SASDKLogManager() {
        logDatas = new ConcurrentLinkedQueue<>();
        YTBasicLogDataCache.getInstance().setLogBaseCompletionBlock(this::pushRecordLogData);
    }

    /**
     * Starts from the cached base map and adds version, login id, channel ids and app id. Channel
     * ids fall back to static values on SAAllianceAdImpl when SASDKManager has none, while appid
     * is left out when null.
     */
    private Map<String, Object> getBasicLogData() {
        Map<String, Object> dictionary = YTBasicLogDataCache.getInstance().getLogBase();
        dictionary.put("sdkver", SASDKManager.SDK_VERSION());
        dictionary.put("lgid", SASDKManager.getInstance().getLoginUUID());
        if (SASDKManager.getInstance().getChildChannelId() != null){
            dictionary.put("cgid", SASDKManager.getInstance().getChildChannelId());
        }else{
            dictionary.put("cgid", SAAllianceAdImpl.childChannelId);
        }
        if (SASDKManager.getInstance().getChannelId() != null){
            dictionary.put("gid", SASDKManager.getInstance().getChannelId());
        }else{
            dictionary.put("gid", SAAllianceAdImpl.mainChannelId);
        }
        if (SASDKManager.getInstance().getAppId() != null){
            dictionary.put("appid", SASDKManager.getInstance().getAppId());
        }
        return dictionary;
    }

    /**
     * Each call starts a new thread and overwrites logThread. The thread exits as soon as it finds
     * the queue empty, and each send inside it still synchronizes on the manager through
     * doPushLogData.
     */
    private synchronized void pushRecordLogData() {
        logThread = new Thread(() -> {
            while (!this.logDatas.isEmpty()) {
                LogData data = this.logDatas.poll();
                if (data != null) {
                    this.doPushLogData(data);
                    //间隔一下再发
                    try {
                        // An interrupt is swallowed, so the loop keeps going until the queue is
                        // empty.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        // pass
                    }
                }
            }
        });
        logThread.start();
    }

    /**
     * For example, DropAd carries (-1, -1, -1), fails Validate and is never logged.
     */
    public synchronized void pushLogData(SASDKStage stage, String uuid, AdStrategyItem item, Map<String, Object> extra) {
        if (!SASDKStage.Validate(stage)) {
            return;
        }
        LogData data = new LogData(stage, uuid, item, extra);
        if (YTBasicLogDataCache.getInstance().isLogBaseCompletion()) {
            doPushLogData(data);
        } else {
            logDatas.add(data);
        }
    }

    /**
     * The map is built once before the worker is created, so every retry resends the same snapshot
     * with the same itime. Retaining the worker keeps it referenced while the asynchronous request
     * is in flight.
     */
    private synchronized void doPushLogData(LogData data) {
        Map<String, Object> logData = data.getLogData();
        SASDKManager.getInstance().logWithLogs("pushing log value data: " + logData.get("value"));

        String key = YTObjectRetainer.randomKey();
        SARetryableWorker<SAError> worker = new SARetryableWorker<>(1, SABackoffStrategyFactory.FIXED_BACKOFF_STRATEGY(0.1f));
        YTObjectRetainer.getInstance().retain(key, worker);
        // On error, notify(false, ...) leaves it to the worker whether to retry or call the
        // failure handler; the key is released here only on success.
        worker.setRetryJob(() -> SAPlatformRequester.getInstance().pushLogData(logData, (result, error) -> {
            if (error != null) {
                worker.notify(false, error);
                return;
            }
            worker.notify(true, null);
            YTObjectRetainer.getInstance().release(key);
        }));
        // Releasing the key on final failure means the retainer does not keep the worker
        // referenced.
        worker.setFailureHandler((SAJavaConsumer<SAError>) (error) -> {
            SASDKManager.getInstance().logWithLogs("failed to push log data with error: " + error);
            YTObjectRetainer.getInstance().release(key);
        });
        worker.run();
    }
}
