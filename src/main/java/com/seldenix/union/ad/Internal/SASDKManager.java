/*
 * Holds the process-wide ad SDK state. It fetches the partner list and the per-slot strategies
 * through SAPlatformRequester, parses them into AdHost and AdStrategy maps, and runs each
 * third-party SDK's setup. Partners must be set up before strategies are parsed, because
 * parseStrategyItem finds each slot's host in the hosts map that handlePartners fills. After init,
 * a single-thread timer refetches strategies every 60 seconds and may report a once-a-day
 * retention event. Each fetch keeps its SARetryableWorker in YTObjectRetainer until it succeeds or
 * finally fails, and the hosts and strategies maps are replaced whole rather than edited.
 */
package com.seldenix.union.ad.Internal;

import android.util.Log;

import com.seldenix.union.ad.ad.SAAdRegistration;
import com.seldenix.union.ad.api.SAAllianceAdImpl;
import com.seldenix.union.ad.common.SABackoffStrategyFactory;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.common.SARetryableWorker;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.common.YTBasicLogDataCache;
import com.seldenix.union.ad.common.YTCommonUtils;
import com.seldenix.union.ad.common.YTJsonUtils;
import com.seldenix.union.ad.common.YTLog;
import com.seldenix.union.ad.common.YTObjectRetainer;
import com.seldenix.union.ad.common.YTPersistenceUtils;
import com.seldenix.union.ad.common.YTTimeUtils;
import com.seldenix.union.ad.core.SAAdSlotDataKey;
import com.seldenix.union.ad.core.SAAdSlotType;
import com.seldenix.union.ad.core.SAAdStrategyItemType;
import com.seldenix.union.ad.util.AppPrefs;
import com.seldenix.union.ad.model.AdAdapter;
import com.seldenix.union.ad.model.AdHost;
import com.seldenix.union.ad.model.AdPartner;
import com.seldenix.union.ad.model.AdSdk;
import com.seldenix.union.ad.model.AdSlot2;
import com.seldenix.union.ad.model.AdStrategy;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.AdStrategyLimit;
import com.seldenix.union.ad.model.StageTimeout;
import com.seldenix.union.ad.util.NetworkMonitor;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SASDKManager {
    /**
     * Keys into the public extra map; only SA_EXTRA_KEY_EVENT is read here, by
     * timerFetchStrategies, which casts its value to boolean.
     */
    public static final String SA_EXTRA_COST = "__cost__";
    public static final String SA_EXTRA_ERR_MSG = "__err_msg__";
    public static final String SA_EXTRA_ERR = "__error__";
    public static final String SA_EXTRA_IDFA = "__idfa__";
    public static final String SA_EXTRA_KEY_EVENT = "__key_event__";
    public static final String SA_EXTRA_LOCATION = "__location__";

    public static String SDK_VERSION() {
        return "2.1.18";
    }

    private static final String SA_SDK_VERSION = "2.0.0";

    /**
     * Seconds between timed strategy refetches; the same value is also the delay before the first
     * refetch.
     */
    private static final int SA_FETCH_STRATEGIES_TIMEINTERVAL = 60;
    private static final int SA_BACKGROUND_TASK_TIME = 5;
    /**
     * Milliseconds the waiter task in doSetupPartners waits for all SDK setups before it reports
     * completion anyway.
     */
    private static final long SA_3RD_SDK_INIT_TIMEOUT = 800;
    /**
     * Thread count for both the global executor and each per-setup pool in doSetupPartners.
     */
    private static final int DEFAULT_POOL_SIZE = 15;

    private Map<String, AdPartner> partners = new HashMap<>();
    /**
     * Keyed by the partner's platformId; filled by handlePartners and read by parseStrategyItem to
     * attach a host to each slot.
     */
    private Map<String, AdHost> hosts = new HashMap<>();
    /**
     * Keyed by the strategy's "sposid" value; swapped whole by handleStrategies and read through
     * strategy().
     */
    private Map<String, AdStrategy> strategies = new HashMap<>();

    public Map<String, Object> extra = new HashMap<>();
    public Map<String, Object> extraDebug = new HashMap<>();
    private String appId;
    private String appBundle;
    private String appType;
    private String appVersion;
    /**
     * Millisecond timestamp from when the singleton was built, stored as a float.
     */
    private float loginTime = YTTimeUtils.currentTimestampMS();
    /**
     * Sent as "lgid" in both request and log base data, so every request in one process run shares
     * it.
     */
    private String loginUUID = YTCommonUtils.randomUUID();
    private boolean newDevice;
    private String childChannelId;
    private String channelId;
    private boolean debug;
    private boolean didInit;
    /**
     * Filled by parseStrategy from the first strategy's "registerTime" while it is still empty;
     * later strategies do not overwrite it.
     */
    public String onetime = "";

    private MMKV defaultMMKV = null;


    public boolean isDebug() {
        return debug;
    }

    /**
     * Creates the MMKV instance lazily, only once, on first need.
     */
    public void createMMKV() {
        if (defaultMMKV == null) {
            defaultMMKV = MMKV.defaultMMKV();
        }
    }

    public String getAppId() {
        return appId;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppBundle() {
        return appBundle;
    }

    public void setAppBundle(String appBundle) {
        this.appBundle = appBundle;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public float getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(float loginTime) {
        this.loginTime = loginTime;
    }

    public String getLoginUUID() {
        return loginUUID;
    }

    public void setLoginUUID(String loginUUID) {
        this.loginUUID = loginUUID;
    }

    public boolean isNewDevice() {
        return newDevice;
    }

    public void setNewDevice(boolean newDevice) {
        this.newDevice = newDevice;
    }

    public String getChildChannelId() {
        return childChannelId;
    }

    public void setChildChannelId(String childChannelId) {
        this.childChannelId = childChannelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public boolean isDidInit() {
        return didInit;
    }

    /**
     * Marks the device as new when the stored install time falls on today. didInit stays false
     * without an Application, which makes every timed tick return at once. It then creates the
     * timer and the global pool and schedules timerFetchStrategies every 60 seconds, starting 60
     * seconds from now.
     */
    public void init() {
        if (YTApplicationUtils.getInstance().getApplication() != null) {
            boolean newDevice = YTTimeUtils.isToday(AppPrefs.getAppInstallTime(YTApplicationUtils.getInstance().getContext()));
            setNewDevice(newDevice);
            didInit = true;
        } else {
            didInit = false;
        }

        timer = Executors.newSingleThreadScheduledExecutor();
        createExecutor();

        Runnable t = this::timerFetchStrategies;
        timer.scheduleAtFixedRate(t, SA_FETCH_STRATEGIES_TIMEINTERVAL, SA_FETCH_STRATEGIES_TIMEINTERVAL, TimeUnit.SECONDS);

    }


    private ExecutorService globalExecutorService;
    private ScheduledExecutorService timer;

    /**
     * Eager singleton: built when the class loads, and the constructor is private, so getInstance
     * is the only way to reach it.
     */
    private static final SASDKManager instance = new SASDKManager();

    private SASDKManager() {
    }

    public static SASDKManager getInstance() {

        return instance;
    }


    public MMKV getDefaultMMKV() {
        if (defaultMMKV == null) {
            createMMKV();
        }
        return defaultMMKV;
    }


    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public AdStrategy strategy(String sposId) {
        return strategies.get(sposId);
    }

    /**
     * Runs the two setup steps in order: fetch and parse the partner list, then set up each SDK. A
     * fetch error goes straight to the completion and skips the setup.
     */
    public void setupPartners(SAJavaConsumer<SAError> completion) {
        fetchPartners(e -> {
            if (e != null) {
                completion.accept(e);
            } else {
                doSetupPartners(completion);
            }
        });
    }

    /**
     * Tries the partner request up to 2 times with a fixed backoff. The worker is held in
     * YTObjectRetainer under a random key so it stays reachable while the async request is
     * pending, and it is released on success or in the failure handler.
     */
    public void fetchPartners(SAJavaConsumer<SAError> completion) {

        String identifier = YTObjectRetainer.randomKey();
        SARetryableWorker<SAError> worker = new SARetryableWorker<>(2, SABackoffStrategyFactory.FIXED_BACKOFF_STRATEGY(0.1f));

        YTObjectRetainer.getInstance().retain(identifier, worker);

        worker.setRetryJob(() -> {

            long t1 = System.currentTimeMillis();
            SAPlatformRequester.getInstance().requestForPartners(appId, (element, e) -> {
                // Records the elapsed milliseconds for each attempt, whether it succeeded or
                // failed.
                SASDKManager.getInstance().pushDebugLogData(SASDKDebugStage.FetchPartner.getCode(),
                        System.currentTimeMillis() - t1 + "");
                if (e != null) {
                    worker.notify(false, e);
                } else {
                    worker.notify(true, null);
                    YTObjectRetainer.getInstance().release(identifier);
                    // Hosts are parsed before the completion runs, so doSetupPartners, called from
                    // setupPartners' completion, sees the new map.
                    handlePartners(element);
                    completion.accept(null);
                }
            });
        });

        // Runs once the worker gives up; only then does the caller get the error.
        worker.setFailureHandler(e -> {
            logWithMsg("failed to fetch partners with error: " + e);
            completion.accept(e);
            YTObjectRetainer.getInstance().release(identifier);
        });
        worker.run();
    }

    /**
     * Turns the JSON array of platform entries into hosts keyed by platformId. Gson's
     * getAsJsonArray throws if the element is not an array. Entries whose host or partner fails
     * validation are logged and skipped.
     */
    private void handlePartners(JsonElement element) {
        long t = System.currentTimeMillis();

        JsonArray ja = element.getAsJsonArray();
        Iterator<JsonElement> it = ja.iterator();
        Map<String, AdHost> ps = new HashMap<>();

        while (it.hasNext()) {
            JsonElement e = it.next();
            JsonObject jo = e.getAsJsonObject();
            AdHost host = parseHost(jo);
            if (!host.validate()) {
                logWithMsg("invalid host: " + host);
                continue;
            }

            if (!host.getPartner().validate()) {
                logWithMsg("invalid partner: " + host.getPartner());
                continue;
            }

            // With duplicate platformIds the first valid entry wins; later ones are dropped
            // without a log.
            AdHost exists = ps.get(host.getPartner().getId());
            if (exists != null) {
                continue;
            }

            ps.put(host.getPartner().getId(), host);
        }
        logWithMsg("fetch hosts: " + ps);
        // Replaced in a single assignment, so the previous map stays intact for anyone already
        // holding it.
        hosts = ps;
    }

    /**
     * The host id is the app id rather than a field from the entry; "apiId" becomes the partner
     * id. The SDK delegate is looked up from the partner's registered definition, so an
     * unregistered platform gives a host whose SDK may be null, and doSetupPartners skips it.
     */
    private AdHost parseHost(JsonObject data) {

        AdHost host = new AdHost();
        host.setPartner(parsePartner(data));
        host.setId(appId);
        host.setPartnerId(YTJsonUtils.safeGetString(data, "apiId"));
        host.setData(data);
        host.setSdk(SAAdRegistration.getInstance().hostDelegate(host.getPartner().getDefinition()));

        return host;
    }

    /**
     * Both the registry definition and the partner id come from the same "platformId" field.
     */
    private AdPartner parsePartner(JsonObject data) {

        AdPartner partner = new AdPartner();
        partner.setDefinition(SAAdRegistration.getInstance().partner(YTJsonUtils.safeGetString(data, "platformId")));
        partner.setId(YTJsonUtils.safeGetString(data, "platformId"));
        partner.setName(YTJsonUtils.safeGetString(data, "platformName"));

        return partner;
    }

    /**
     * Builds a new fixed pool when there is none or the current one is shut down or terminated, so
     * callers never get a dead executor.
     */
    private void createExecutor() {
        if (globalExecutorService == null || globalExecutorService.isShutdown() || globalExecutorService.isTerminated()) {
            globalExecutorService = Executors.newFixedThreadPool(DEFAULT_POOL_SIZE);
        }
    }

    /**
     * Logs whether the pool is null, shut down or terminated, then makes sure a live pool exists
     * before returning it.
     */
    public synchronized ExecutorService getExecutorService() {
        Log.d("ExecutorService", (globalExecutorService == null) + "--" + (globalExecutorService != null && globalExecutorService.isShutdown()) + "--" + (globalExecutorService != null && globalExecutorService.isTerminated()));
        createExecutor();
        return globalExecutorService;
    }

    /**
     * Sets up every host's SDK, counting each finished setup down on a latch sized to the host
     * count. Hosts without an SDK count down at once so the latch can still reach zero.
     */
    private void doSetupPartners(SAJavaConsumer<SAError> completion) {

        SAStageTimer timer = new SAStageTimer();

        int ns = hosts.size();

        CountDownLatch latch = new CountDownLatch(ns);

        List<AdHost> ads = new ArrayList<>(hosts.values());
        // Each setup has its own pool: shutting a shared one down below raced with the next init.
        ExecutorService pool = Executors.newFixedThreadPool(DEFAULT_POOL_SIZE);

        logWithMsg("third sdk begin");

        // Orders by initPriority, highest first, and puts hosts with a null SDK last. For example,
        // priorities 5, null and 9 give the order 9, 5, null.
        Collections.sort(ads, (o1, o2) -> {
            AdSdk s2 = o2.getSdk();
            AdSdk s1 = o1.getSdk();
            if (s1 == null || s2 == null) {
                return (s1 == null ? 1 : 0) - (s2 == null ? 1 : 0);
            }
            return s2.initPriority() - s1.initPriority();
        });

        for (AdHost host : ads) {

            AdSdk sdk = host.getSdk();
            if (sdk == null) {
                latch.countDown();
                continue;
            }
            Runnable e = () -> {
                // The latch counts down whatever result the SDK reports, so a failed setup counts
                // as finished.
                sdk.setupSDK(host, (f) -> {
                    latch.countDown();
                });
            };

            // Synchronous setups run in turn on the calling thread, in the sorted order, before
            // the waiter task is even queued; asynchronous ones run on the pool.
            if (sdk.needAsyncSetup()) {
                pool.execute(e);
            } else {
                e.run();
            }
        }

        // The waiter runs on the same pool. The return value of await is ignored, so after 800 ms
        // the completion gets null even if some SDKs have not finished. Only an interrupt reports
        // SDK_NO_AVAILABLE_ERROR.
        pool.execute(() -> {
            try {
                latch.await(SA_3RD_SDK_INIT_TIMEOUT, TimeUnit.MILLISECONDS);
                logWithMsg("third sdk end: " + timer.stageCost());
                completion.accept(null);
            } catch (InterruptedException e) {
                completion.accept(SAError.SDK_NO_AVAILABLE_ERROR);
            } finally {
                try {
                    if (!pool.awaitTermination(5000, TimeUnit.MILLISECONDS)) {
                        pool.shutdown();
                    }
                } catch (Exception e) {
                    pool.shutdown();
                }
            }
        });
    }

    /**
     * Timer tick. It does nothing until init has seen an Application, then refetches strategies
     * with a single try and, when the key-event flag in extra is true, checks whether today's
     * retention event still needs sending.
     */
    public void timerFetchStrategies() {
        if (!didInit) {
            return;
        }
        logWithMsg("timerFetchStrategies");
        fetchStrategies(null);

        boolean isKeyEvent = (boolean) extra.get(SA_EXTRA_KEY_EVENT);
        if (isKeyEvent) {
            maybeReportRetention();
        }

    }

    /**
     * Single-try fetch. If there is an error and a completion, the error is passed on. Otherwise
     * handleStrategies runs, and it returns early on a null element, as when an error arrives with
     * no completion. The completion is called with null only on success.
     */
    public void fetchStrategies(SAJavaConsumer<SAError> completion) {
        fetchStrategies(1, (element, error) -> {
            if (error != null && completion != null) {
                completion.accept(error);
            } else {
                handleStrategies(element);
                if (error == null && completion != null) {
                    completion.accept(null);
                }
            }
        });
    }

    /**
     * Builds the request data once, so every retry sends the same body and the same "itime". The
     * completion is called from the success path of an attempt or from the worker's failure
     * handler, not from a failed attempt itself.
     */
    public void fetchStrategies(int numRetry, SAJavaBiConsumer<JsonElement, SAError> completion) {

        int maxNumberOfTry = numRetry;
        Map<String, Object> data = getBasicReqData();
        logWithMsg("data: " + data);
        String identifier = YTObjectRetainer.randomKey();
        SARetryableWorker<SAError> worker = new SARetryableWorker<>(maxNumberOfTry, SABackoffStrategyFactory.FIXED_BACKOFF_STRATEGY(0.1f));

        YTObjectRetainer.getInstance().retain(identifier, worker);

        worker.setRetryJob(() -> {
            pushLogData(SASDKStage.StrategyRequest, null, null, null);

            SAStageTimer timer = new SAStageTimer();

            SAPlatformRequester.getInstance().requestForStrategies(data, (element, e) -> {
                Map<String, Object> extraData = timer.extraDataWithCost();
                if (e != null) {
                    // A failed attempt logs the failure and a Debug record that adds the network
                    // type and the full request data. It leaves the completion to the failure
                    // handler.
                    worker.notify(false, e);

                    SASDKManager.getInstance().pushDebugLogData(SASDKDebugStage.FetchStrategiesFail.getCode(), timer.stageCost() + "");
                    pushLogData(SASDKStage.StrategyResponseFailure, null, null, extraData);

                    Map<String, Object> errorData = SAAdLogDataHelper.extraDataWithSlotInfo("", SAAdSlotType.Splash);
                    errorData.put("netWork", NetworkMonitor.getNetworkType(YTApplicationUtils.getInstance().getApplication()) + "");
                    errorData.putAll(data);
                    SASDKManager.getInstance().pushLogData(SASDKStage.Debug, null, null, errorData);

                } else {
                    SASDKManager.getInstance().pushDebugLogData(SASDKDebugStage.FetchStrategies.getCode(), timer.stageCost() + "");
                    worker.notify(true, null);
                    // The completion runs before the empty or success response is logged, so a
                    // caller parsing strategies does so before that log entry.
                    completion.accept(element, null);
                    JsonArray resp = element.getAsJsonArray();
                    Iterator<JsonElement> it = resp.iterator();
                    boolean have = it.hasNext();
                    // An empty array is still a success for the worker; it is only logged
                    // differently.
                    if (!have) {
                        pushLogData(SASDKStage.StrategyResponseEmpty, null, null, extraData);
                    } else {
                        pushLogData(SASDKStage.StrategyResponseSuccess, null, null, extraData);
                    }
                    YTObjectRetainer.getInstance().release(identifier);
                }
            });
        });

        worker.setFailureHandler(e -> {
            logWithMsg("failed to fetch strategies with error: " + e);
            completion.accept(null, e);
            YTObjectRetainer.getInstance().release(identifier);
        });
        worker.run();

    }

    /**
     * Synchronized so two refreshes cannot interleave their pre-cache updates. A null or empty
     * response keeps the current strategies and pre-cache untouched. Otherwise the pre-cache
     * registry is cleared first and rebuilt from the entries' flags.
     */
    public synchronized void handleStrategies(JsonElement element) {

        if (element == null || element.getAsJsonArray().size() == 0) {
            return;
        }

        Map<String, AdStrategy> sts = new HashMap<>();

        SAPreCacheAdManager.getInstance().clear();

        boolean haveSplash = false;
        JsonArray array = element.getAsJsonArray();
        Iterator<JsonElement> it = array.iterator();
        while (it.hasNext()) {
            JsonElement f = it.next();
            JsonObject jo = f.getAsJsonObject();
            AdStrategy strategy = parseStrategy(jo);
            if (strategy == null) {
                continue;
            }

            // Entries are keyed by "sposid", so a later entry with the same id replaces an earlier
            // one. Its first digit picks the slot type.
            String sposId = YTJsonUtils.safeGetString(jo, "sposid");
            SAAdSlotType st = doParseSlotType(sposId);

            if (st == SAAdSlotType.Splash) {
                haveSplash = true;
            }

            strategy.setSlotType(st);
            // The render-type filter is on only for slot types that AdStrategy.isFeedType accepts.
            strategy.setRenderTypeFilter(AdStrategy.isFeedType(strategy.getSlotType()));

            sts.put(sposId, strategy);

            // Only the value 1 turns on either pre-cache flag.
            boolean initPreCache = YTJsonUtils.safeGetInt(jo, "initPreCache") == 1;

            if (initPreCache) {
                SAPreCacheAdManager.getInstance().updateInitPreCacheMap(sposId, strategy);
            }

            boolean exposurePreCache = YTJsonUtils.safeGetInt(jo, "exposurePreCache") == 1;

            if (exposurePreCache) {
                SAPreCacheAdManager.getInstance().updateExposurePreCacheMap(sposId, strategy);
            }

        }

        // The map is swapped only after the whole array is parsed, so strategy() never sees a
        // half-built map.
        strategies = sts;

        // The init pre-cache is started here only when no splash slot was received.
        if (!haveSplash) {
            SAPreCacheAdManager.getInstance().preLoadInitCache();
        }
    }

    /**
     * Returns null when the entry has no "ads" field, which makes handleStrategies skip it.
     * Otherwise it builds one AdStrategy, with timeouts, limits and two item lists, from the
     * strategy-level fields.
     */
    private AdStrategy parseStrategy(JsonObject data) {

        if (data.get("ads") == null) {
            return null;
        }

        List<AdStrategyItem> manual = new ArrayList<>();
        List<AdStrategyItem> standby = new ArrayList<>();

        JsonArray adsArray = data.get("ads").getAsJsonArray();
        Iterator<JsonElement> it = adsArray.iterator();
        int order = 0;
        while (it.hasNext()) {
            JsonElement e = it.next();
            JsonObject jo = e.getAsJsonObject();
            // order counts every ad entry, including ones dropped below, so sortOrder keeps the
            // item's position in the original array. For example, if the second of three entries
            // is invalid, the kept ones get 0 and 2.
            AdStrategyItem item = parseStrategyItem(jo, order++);
            if (!item.getSlot().validate()) {
                continue;
            }
            // Strategy-level A/B fields overwrite the per-item values that parseStrategyItem
            // already set on the slot.
            item.getSlot().setExtra1(YTJsonUtils.safeGetString(data, "abTestId"));
            item.getSlot().setExtra2(YTJsonUtils.safeGetString(data, "abTestRatioId"));
            item.getSlot().setExtra3(YTJsonUtils.safeGetString(data, "abTestType"));
            item.getSlot().getData().addProperty(SAAdSlotDataKey.LoadCount.getValue(), YTJsonUtils.safeGetInt(data, "adLoadNum"));
            // Manual items become the main items; Bidding items, the only other type
            // parseStrategyItem creates, become the standby items.
            if (item.getType() == SAAdStrategyItemType.Manual) {
                manual.add(item);
            } else {
                standby.add(item);
            }
        }

        String sposId = YTJsonUtils.safeGetString(data, "sposid");
        SAAdSlotType type = doParseSlotType(sposId);

        AdStrategy s = new AdStrategy();
        s.setName(sposId);
        s.setParallelism(YTJsonUtils.safeGetInt(data, "requestNum"));
        s.setMaxCache(YTJsonUtils.safeGetInt(data, "cacheNum"));
        // "type" 1 selects price parallelization and 2 selects parallel standby; any other value
        // leaves both off.
        s.setPriceParallelization(YTJsonUtils.safeGetInt(data, "type") == 1);
        s.setParallelizationStandby(YTJsonUtils.safeGetInt(data, "type") == 2);
        s.setLimit(YTJsonUtils.safeGetInt(data, "flowBiddingType"));
        s.setRatio(YTJsonUtils.safeGetFloat(data, "cacheFloorPrice"));
        s.setLoadCount(YTJsonUtils.safeGetInt(data, "adLoadNum"));
        s.setSlotType(type);

        // Server timeouts are in seconds as floats and are turned into milliseconds, truncated.
        // For example, 1.5 gives 1500 and 0.0005 gives 0.
        long bct = (long) (YTJsonUtils.safeGetFloat(data, "biddingTimeout") * 1000);
        long pgt = (long) (YTJsonUtils.safeGetFloat(data, "parallelGroupTimeout") * 1000);
        long ado = (long) (YTJsonUtils.safeGetFloat(data, "singleAdOriginTimeout") * 1000);
        long aot = (long) (YTJsonUtils.safeGetFloat(data, "sumAdOriginTimeout") * 1000);
        int px = YTJsonUtils.safeGetInt(data, "type");
        // Adaptive timing is on only when "flowBiddingType" is 1.
        boolean adaptive = s.getLimit() == 1 ? true : false;
        s.setContext(new StageTimeout(bct, pgt, ado, aot, type, px, adaptive));

        if (onetime.isEmpty()) {
            onetime = YTJsonUtils.safeGetString(data, "registerTime");
        }

        s.setItems(manual);
        s.setStandbyItems(standby);

        AdStrategyLimit config = new AdStrategyLimit();
        config.setPerDay(YTJsonUtils.safeGetInt(data, "limitTimes"));
        config.setPerHour(YTJsonUtils.safeGetInt(data, "limitHour"));
        // The interval arrives in seconds and is stored in milliseconds, so 30 becomes 30000.
        config.setInterval(YTJsonUtils.safeGetInt(data, "limitInterval") * 1000);
        s.setConfig(config);
        return s;
    }

    /**
     * Builds one item and its slot from an ad entry. The host comes from the hosts map by
     * "platformId", so an item parsed before partners are loaded, or for an unknown platform, has
     * no host and no adapter.
     */
    private AdStrategyItem parseStrategyItem(JsonObject data, int i) {

        AdStrategyLimit limit = new AdStrategyLimit();
        limit.setPerDay(YTJsonUtils.safeGetInt(data, "limitTimes"));
        limit.setPerHour(YTJsonUtils.safeGetInt(data, "limitHour"));
        limit.setInterval(YTJsonUtils.safeGetInt(data, "limitInterval") * 1000);

        AdSlot2 slot = new AdSlot2();
        slot.setType(parseSlotType(data));
        slot.setHost(hosts.get(YTJsonUtils.safeGetString(data, "platformId")));
        slot.setId(YTJsonUtils.safeGetString(data, "posId"));
        slot.setPartnerId(YTJsonUtils.safeGetString(data, "codeId"));
        slot.setExtra1(YTJsonUtils.safeGetString(data, "abTestId"));
        slot.setExtra2(YTJsonUtils.safeGetString(data, "abTestRatioId"));
        slot.setExtra3(YTJsonUtils.safeGetString(data, "abTestType"));
        slot.setData(data);

        AdHost host = slot.getHost();
        if (host != null) {
            AdPartner p = host.getPartner();
            if (p != null) {
                // The adapter comes from the partner's definition together with the slot type,
                // which is taken from the first digit of "posId".
                AdAdapter adapter = SAAdRegistration.getInstance().slotDelegate(p.getDefinition(), slot.getType());
                if (adapter != null) {
                    slot.setAdapter(adapter);
                }

            }
        }

        AdStrategyItem item = new AdStrategyItem();

        // A "headBiddingStatus" of 1 makes the item Bidding; any other value, including a missing
        // one, makes it Manual.
        SAAdStrategyItemType type = YTJsonUtils.safeGetInt(data, "headBiddingStatus") == 1 ? SAAdStrategyItemType.Bidding : SAAdStrategyItemType.Manual;
        item.setType(type);

        // Bidding items start with price -1 and priority 999. Manual items take their price from
        // "sortPrice" and their priority from "adWeight".
        float mp = type == SAAdStrategyItemType.Bidding ? -1 : YTJsonUtils.safeGetFloat(data, "sortPrice");
        item.setMinPrice(mp);
        item.setPrice(mp);

        int weight = type == SAAdStrategyItemType.Bidding ? 999 : YTJsonUtils.safeGetInt(data, "adWeight");
        item.setPriority(weight);
        item.setSortOrder(i);
        item.setSlotId(YTJsonUtils.safeGetString(data, "groupId"));
        item.setPartnerName(YTJsonUtils.safeGetString(data, "originId"));
        // The max price is read from the "minBidPrice" field.
        item.setMaxPrice(YTJsonUtils.safeGetFloat(data, "minBidPrice"));
        item.setLimit(limit);
        item.setSlot(slot);

        return item;
    }

    private SAAdSlotType parseSlotType(JsonObject data) {
        String title = YTJsonUtils.safeGetString(data, "posId");
        return doParseSlotType(title);
    }

    /**
     * Parses only the first character as a digit, so "3001" gives 3. A non-digit first character
     * falls back to 0 before SAAdSlotType.typeFromInt maps the number.
     */
    private SAAdSlotType doParseSlotType(String title) {
        title = title.substring(0, 1);
        int p = 0;
        try {
            p = Integer.parseInt(title);
        } catch (Exception e) {

        }

        return SAAdSlotType.typeFromInt(p);
    }

    /**
     * Synchronized, so log pushes from request callbacks on different threads reach
     * SASDKLogManager one at a time.
     */
    public synchronized void pushLogData(SASDKStage stage, String sub, AdStrategyItem item, Map<String, Object> extra) {
        SASDKLogManager.getInstance().pushLogData(stage, sub, item, extra);
    }

    public void pushDebugLogData(String stage, String cost) {
    }

    /**
     * Starts from the cached log base and adds the SDK version, a timestamp, the login id and the
     * channel ids. The channel ids fall back to SAAllianceAdImpl's static values when this
     * manager's own are null, and "appid" is added only when it is set.
     */
    private Map<String, Object> getBasicLogData() {
        Map<String, Object> basic = YTBasicLogDataCache.getInstance().getLogBase();
        basic.put("sdkver", SDK_VERSION());
        basic.put("itime", YTTimeUtils.currentTimestampMS());
        basic.put("lgid", loginUUID);
        if (childChannelId != null) {
            basic.put("cgid", childChannelId);
        } else {
            basic.put("cgid", SAAllianceAdImpl.childChannelId);
        }
        if (channelId != null) {
            basic.put("gid", channelId);
        } else {
            basic.put("gid", SAAllianceAdImpl.mainChannelId);
        }

        if (appId != null) {
            basic.put("appid", appId);
        }

        return basic;
    }

    /**
     * Same rules as getBasicLogData but with the request-side key names, such as "sdkVersion",
     * "childChannel", "channel" and "appId". It starts from the cached request base.
     */
    private Map<String, Object> getBasicReqData() {
        Map<String, Object> basic = YTBasicLogDataCache.getInstance().getReqBase();

        basic.put("sdkVersion", SDK_VERSION());
        basic.put("itime", YTTimeUtils.currentTimestampMS());
        basic.put("lgid", loginUUID);
        if (childChannelId != null) {
            basic.put("childChannel", childChannelId);
        } else {
            basic.put("childChannel", SAAllianceAdImpl.childChannelId);
        }
        if (channelId != null) {
            basic.put("channel", channelId);
        } else {
            basic.put("channel", SAAllianceAdImpl.mainChannelId);
        }

        if (appId != null) {
            basic.put("appId", appId);
        }

        return basic;
    }

    private void startBackgroundEventListener() {
    }

    private void onAppEnterBackground() {
    }

    private void cancelBackgroundTask() {
    }

    private void onAppEnterForeground() {
        cancelBackgroundTask();
    }

    private void pushCrashLogData(Object err) {
    }


    /**
     * Reads the last report time from persisted metadata. It accepts a Double or a Long, and
     * treats anything else as never reported. If that time is not today it saves the current time
     * and returns true, so it returns true at most once per day for the same store.
     */
    public boolean testAndSetInternalKeyEventReported() {
        Map<String, Object> appMetaData = YTPersistenceUtils.load();
        Long last = null;
        if (appMetaData.get("keyEventReportTime") instanceof Double) {
            last = ((Double) appMetaData.get("keyEventReportTime")).longValue();
        } else if (appMetaData.get("keyEventReportTime") instanceof Long) {
            last = (Long) appMetaData.get("keyEventReportTime");
        }

        boolean didReport = last != null && YTTimeUtils.isToday(last);
        if (!didReport) {
            appMetaData.put("keyEventReportTime", YTTimeUtils.currentTimestampMS());
            YTPersistenceUtils.persist(appMetaData);
        }

        return !didReport;
    }

    /**
     * Sends the "app_launch" key event with rtime, the number of days between install and now as
     * YTTimeUtils.differentDays computes it, but only when the daily check above allows it.
     */
    public void maybeReportRetention() {

        boolean shouldReport = testAndSetInternalKeyEventReported();
        if (shouldReport) {
            long installTime = AppPrefs.getAppInstallTime(YTApplicationUtils.getInstance().getContext());
            int rtime = YTTimeUtils.differentDays(installTime, YTTimeUtils.currentTimestampMS());
            Map<String, Object> c = new HashMap<>();
            c.put("appEvent", "app_launch");
            c.put("rtime", rtime);
            SASDKManager.getInstance().pushLogData(SASDKStage.KeyEvent, null, null, c);
        }

    }

    /**
     * Each of these three log methods writes to a different YTLog channel: SDK messages,
     * log-pipeline messages and flow messages.
     */
    public void logWithMsg(String msg) {
        YTLog.saSDK(msg);
    }

    public void logWithLogs(String msg) {
        YTLog.saLogs(msg);
    }

    public void logWithMsgI(String msg) {
        YTLog.saFlow(msg);
    }

}
