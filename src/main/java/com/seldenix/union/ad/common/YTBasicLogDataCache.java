/*
 * Builds and holds, in one shared instance, the device and app fields that are added to ad
 * requests and log events. The constructor first runs getOaidAndIP, then wraps the three maps in
 * synchronized views and fills baseData and requestBaseData. logBaseData gets most of its fields
 * later, when setupLogBaseData runs a background thread; that thread sets logBaseCompletion and
 * then runs the registered block. getReqBase and getLogBase each return a new map that merges
 * baseData with requestBaseData or with logBaseData. refreshLocation and refreshHardware overwrite
 * single entries with newer values.
 */
package com.seldenix.union.ad.common;

import android.content.Context;
import android.util.Log;

import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.api.BiddingAdManager;
import com.seldenix.union.ad.util.AppPrefs;
import com.seldenix.union.ad.util.StringUtils;
import com.seldenix.union.ad.util.LemonIdProvider;
import com.seldenix.union.ad.utils.DeviceUtil;

import github.gzuliyujiang.oaid.DeviceID;
import github.gzuliyujiang.oaid.IGetter;

import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class YTBasicLogDataCache {
    private static final YTBasicLogDataCache INSTANCE = new YTBasicLogDataCache();
    /**
     * Fields shared by request and log payloads. The constructor replaces this with a synchronized
     * view, and that view's monitor is the lock taken by getReqBase, getLogBase and the OAID
     * callback.
     */
    private Map<String, String> baseData =  new HashMap<>();
    /**
     * Fields that go only into getReqBase output, where they override baseData on a clashing key.
     */
    private Map<String, String> requestBaseData =  new HashMap<>();
    /**
     * Fields that go only into getLogBase output. getOaidAndIP adds ltime, ipv6 and possibly the
     * OAID, and setupLogBaseData adds the rest.
     */
    private Map<String, String> logBaseData =  new HashMap<>();
    /**
     * Set to true once the setupLogBaseData thread has filled logBaseData; nothing here resets it.
     */
    private AtomicBoolean logBaseCompletion = new AtomicBoolean(false);
    /**
     * Runs on the background thread after the flag is set. A block registered after that thread
     * has read the field is never run by this class, so isLogBaseCompletion shows whether the
     * point has already passed.
     */
    private Runnable logBaseCompletionBlock;

    /**
     * Starts null, so the first getOaidAndIP call reads the value stored under "oa_id".
     */
    private String oaId;

    public boolean isLogBaseCompletion() {
        return logBaseCompletion.get();
    }

    public void setLogBaseCompletionBlock(Runnable block) {
        this.logBaseCompletionBlock = block;
    }

    /**
     * Returns at once; a new thread does the work, and each call starts another thread that
     * rewrites the same keys. DeviceUtil statics are read when the thread runs. If the
     * asynchronous OAID lookup has not finished by then, deviceidentifier_oaid takes whatever
     * DeviceUtil.oaid holds, and the OAID callback overwrites it later.
     */
    public void setupLogBaseData() {
        Context context = YTApplicationUtils.getInstance().getContext();
        new Thread(()->{
            logBaseData.put("apptype", DeviceUtil.appType);
            logBaseData.put("mac", DeviceUtil.getMacAddress(context));
            logBaseData.put("deviceidentifier_pseudoid",  DeviceUtil.pseudoId);
            logBaseData.put("isnew",  SASDKManager.getInstance().isNewDevice() ? "1" : "0");
            logBaseData.put("mac3",  DeviceUtil.getLocalMac());
            logBaseData.put("deviceidentifier_emulator",  DeviceUtil.emulator);
            logBaseData.put("deviceidentifier_buildserial",  DeviceUtil.serialNumber);
            logBaseData.put("mac4",  DeviceUtil.getBluetoothMac());
            logBaseData.put("lgumid",  BiddingAdManager.umUid);
            logBaseData.put("cookieid",  DeviceUtil.getCookieId(context));
            logBaseData.put("sysid", "3");
            logBaseData.put("ver",  DeviceUtil.getAppVersion(context));
            logBaseData.put("platform", "2");
            logBaseData.put("deviceidentifier_deviceinfojson",  "");
            logBaseData.put("deviceidentifier_mac",  DeviceUtil.getMacAddress(context));
            logBaseData.put("deviceidentifier_guid",  DeviceUtil.guid);
            logBaseData.put("umid",  BiddingAdManager.umUid);
            logBaseData.put("deviceidentifier_widevineid",  DeviceUtil.widevineId);
            logBaseData.put("deviceidentifier_oaid", DeviceUtil.oaid);
            logBaseData.put("deviceidentifier_androidid",  DeviceUtil.getAndroidId(context));
            logBaseData.put("deviceidentifier_imei", DeviceUtil.imei);
            logBaseData.put("idfastatus", "0");
            logBaseData.put("ua", DeviceUtil.getUserAgent(YTApplicationUtils.getInstance().getContext()));

            // Set only after every put, so a caller that sees true finds all of these keys in
            // logBaseData.
            logBaseCompletion.set(true);

            // The field is read once into a local, so the null check and the call use the same
            // reference even if setLogBaseCompletionBlock runs at the same moment. The block runs
            // on this worker thread.
            Runnable block = logBaseCompletionBlock;
            if (block != null) {
                block.run();
            }
        }).start();
    }

    /**
     * Runs when the class is first loaded, through the static INSTANCE field. getPackageName is
     * called directly on the context, so the application context must already be available by
     * then.
     */
    private YTBasicLogDataCache() {
        Context context = YTApplicationUtils.getInstance().getContext();

        // Runs before the maps are wrapped, so its puts go into the plain HashMaps. The
        // synchronized views created next wrap those same maps, so the entries are kept.
        getOaidAndIP();

        baseData =Collections.synchronizedMap(baseData);
        requestBaseData =Collections.synchronizedMap(requestBaseData);
        logBaseData =Collections.synchronizedMap(logBaseData);

        baseData.put("androidid", DeviceUtil.getAndroidId(context));
        baseData.put("brand", DeviceUtil.getBrand());
        baseData.put("carrier", DeviceUtil.getOperatorCode(context));
        baseData.put("connectiontype", DeviceUtil.getNetworkType(context));
        baseData.put( "idfa", "");
        baseData.put( "imei", DeviceUtil.imei);
        baseData.put( "make", DeviceUtil.getManufacturer());
        baseData.put( "model", DeviceUtil.getModel());
        baseData.put( "os", "Android");
        baseData.put( "osv", DeviceUtil.getOsVersion());
        baseData.put( "resolution", DeviceUtil.getScreenResolution(context));
        baseData.put( "apppackage", YTApplicationUtils.getInstance().getContext().getPackageName());
        // getLocation caches its result in DeviceUtil.geo, so later instances and refreshLocation
        // reuse this value while it is non-empty.
        baseData.put( "geo", getLocation("geo"));

        requestBaseData.put("appVersion", DeviceUtil.getAppVersion(context));
        requestBaseData.put("debugFlag", "0");
        requestBaseData.put("uniqueUserId", DeviceUtil.getCookieId(context));
    }

    public static YTBasicLogDataCache getInstance() {
        return INSTANCE;
    }

    /**
     * Copies baseData and then overlays requestBaseData, so requestBaseData wins on a shared key.
     * Holding baseData's monitor keeps other locked writers out while the HashMap copy iterates
     * it.
     */
    public Map<String, Object> getReqBase() {
        synchronized (baseData) {
            Map<String, Object> dic = new HashMap<>(baseData);
            dic.putAll(requestBaseData);
            return dic;
        }
    }

    /**
     * Same merge as getReqBase, but with logBaseData. For example, after refreshLocation puts
     * "geo" into logBaseData, that value replaces baseData's geo here but not in getReqBase. Locks
     * are taken baseData first, then logBaseData, which is the same order the OAID callback uses.
     */
    public Map<String, Object> getLogBase() {
        synchronized (baseData) {
            Map<String, Object> dic = new HashMap<>(baseData);
            synchronized (logBaseData) {
                dic.putAll(logBaseData);
            }
            return dic;
        }
    }

    /**
     * Fetches a new position only while DeviceUtil.geo is empty; otherwise it writes the cached
     * value back.
     */
    public void refreshLocation() {
        this.logBaseData.put("geo", getLocation("geo"));
    }

    /**
     * Copies the collector's latest sample. Those getters return null until the collector's first
     * run, which happens 10 seconds after its start, so earlier calls store nulls.
     */
    public void refreshHardware() {
        YTHardwareInfoCollector collector = YTHardwareInfoCollector.getInstance();
        this.logBaseData.put("mac", collector.getMac());
        this.baseData.put("carrier", collector.getCarrier());
        this.baseData.put("resolution", collector.getResolution());
        this.baseData.put("connectiontype", collector.getNetwork());
    }

    /**
     * For "geo", returns the cached DeviceUtil.geo or fetches coordinates and caches all three
     * DeviceUtil strings; lat 30.5 and lon 114.3 give "30.5,114.3". For "lat" with an empty
     * latitude, control continues into the "lon" case and returns the longitude if set. Any other
     * result is "".
     */
    private String getLocation(String category) {
        String geo = "";
        switch (category) {
            case "geo":
                if (!DeviceUtil.geo.isEmpty()) {
                    return DeviceUtil.geo;
                }
                Context context = YTApplicationUtils.getInstance().getContext();
                // Expects an array with at least two elements: latitude at index 0, longitude at
                // index 1.
                double[] loc = DeviceUtil.getLocation(context);
                double lat = loc[0];
                double lon = loc[1];
                DeviceUtil.geo = String.format("%s,%s", lat, lon);
                DeviceUtil.latitude = String.format("%s", lat);
                DeviceUtil.longitude = String.format("%s", lon);
                return DeviceUtil.geo;
            case "lat":
                if (!DeviceUtil.latitude.isEmpty()) {
                    return DeviceUtil.latitude;
                }
            case "lon":
                if (!DeviceUtil.longitude.isEmpty()) {
                    return DeviceUtil.longitude;
                }
                break;
            default:
                break;
        }
        return geo;
    }


    /**
     * Resolves the OAID from storage or an asynchronous lookup, then records the log time, lemon
     * ids, public IP, local IPv6 address and first install time into the maps.
     */
    private void getOaidAndIP() {
        oaId = StringUtils.isBlank(oaId) ? SASDKManager.getInstance().getDefaultMMKV().decodeString("oa_id") : oaId;
        if (StringUtils.isBlank(oaId)) {
            // Asynchronous: the callback can fire after the constructor returns. It stores the
            // result under "oa_id", so a later launch takes the else branch.
            DeviceID.getOAID(YTApplicationUtils.getInstance().getContext(), new IGetter() {
                @Override
                public void onOAIDGetComplete(String result) {
                    Log.e("UniqueIDUtils", "init obtainDeviceId  " + result);
                    DeviceUtil.oaid = result;
                    SASDKManager.getInstance().getDefaultMMKV().encode("oa_id", result);
                    // By the time the callback runs, baseData is the synchronized view, so this
                    // lock matches the one used by getReqBase and getLogBase.
                    synchronized (baseData) {
                        baseData.put("oaid", DeviceUtil.oaid);
                        logBaseData.put("deviceidentifier_oaid", DeviceUtil.oaid);
                    }
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    Log.e("UniqueIDUtils", "init obtainDeviceId  " + error.getMessage());
                }
            });
        } else {
            Log.e("UniqueIDUtils", "init obtainDeviceId  " + oaId);
            DeviceUtil.oaid = oaId;
            synchronized (baseData) {
                baseData.put("oaid", DeviceUtil.oaid);
                logBaseData.put("deviceidentifier_oaid", DeviceUtil.oaid);
            }
        }
        // Taken once at construction, so ltime marks when the shared instance was created.
        DeviceUtil.logTime = "" + System.currentTimeMillis();
        logBaseData.put("ltime", DeviceUtil.logTime);
        if (YTApplicationUtils.getInstance().getContext() != null) {
            DeviceUtil.lemonId = LemonIdProvider.getLemonId(YTApplicationUtils.getInstance().getContext());
            baseData.put("lemonid", DeviceUtil.lemonId);
            baseData.put("lglemonid", DeviceUtil.lemonId);
            baseData.put("uniqueUserlemonid", DeviceUtil.lemonId);
        }
        DeviceUtil.fetchPublicIp(baseData);
        try {
            // If getLocalIp throws SocketException, the ipv6 key is not set.
            DeviceUtil.ipv6Address = DeviceUtil.getLocalIp();
            logBaseData.put("ipv6", DeviceUtil.ipv6Address);

        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Zero marks "not yet stored". On that first run the current time is saved, and later
        // launches read the saved value, so installTime keeps the time of the first run.
        long currentTimeMillis = AppPrefs.getLong(YTApplicationUtils.getInstance().getContext(), "appInstallTime", 0L);
        if(currentTimeMillis == 0) {
            currentTimeMillis = System.currentTimeMillis();
            AppPrefs.putLong2(YTApplicationUtils.getInstance().getContext(), "appInstallTime", currentTimeMillis);
        }
        baseData.put("installTime", currentTimeMillis + "");
    }
}
