/*
 * Sends one ad request per execute(). The URL is built on the calling thread, and the send time is
 * recorded under a fresh request id. The GET and the Gson parse run on AsyncTaskExecutor, and the
 * outcome is then posted to the handler from HandlerUtil. deliver() turns that outcome into
 * exactly one callback, chosen by whether a failure message was set.
 */
package com.seldenix.ssp.ad.http.action;

import android.net.Uri;

import com.google.gson.Gson;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.cache.RequestTimeCache;
import com.seldenix.ssp.ad.countdown.AdReporter;
import com.seldenix.ssp.ad.countdown.AsyncTaskExecutor;
import com.seldenix.ssp.ad.countdown.SdkInitHelper;
import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.utils.HandlerUtil;
import com.seldenix.union.ad.utils.DeviceUtil;

import java.util.UUID;
import java.util.concurrent.FutureTask;

/**
 * The ad request of the SDK's own client: GET {host}/ssp/ad with the placement, ad type, size
 * and device fields; the JSON reply is parsed into SAAllianceEngineData. The request runs off
 * the main thread, its result is handed back on the main thread.
 */
public class AdRequestAction {

    /**
     * Base URL of the client's ad server, from the system property "seldenix.ssp.host"; the code
     * names no host, so it defaults to loopback.
     */
    public static String getHost() {
        return System.getProperty("seldenix.ssp.host", "http://127.0.0.1:8090");
    }

    private final SAAllianceAdParams params;
    private final int adType;
    private final int loadType;
    /**
     * Raw type, so deliver can pass the parsed object without a cast; the constructor accepts only
     * a callback typed for SAAllianceEngineData.
     */
    private final HttpCallback callback;

    public AdRequestAction(SAAllianceAdParams params, int adType, int loadType, HttpCallback<SAAllianceEngineData> callback) {
        this.params = params;
        this.adType = adType;
        this.loadType = loadType;
        this.callback = callback;
    }

    public void execute() {
        // A new random id per call ties this request's send time in RequestTimeCache to later
        // lookups; the same id is sent as the crequestid query field.
        final String crequestid = UUID.randomUUID().toString();
        final String url = buildUrl(crequestid);
        // Stored before the background task is queued, so the entry exists before any reply can be
        // handled; nothing in this class removes it.
        RequestTimeCache.putRequestTime(crequestid, System.currentTimeMillis());
        AsyncTaskExecutor.execute(new FutureTask<Void>(() -> {
            SAAllianceEngineData data = null;
            int code = 0;
            String msg = null;
            try {
                // Gson returns null for an empty body; that null still goes to onSuccess because
                // no message is set, so callers must test it.
                data = new Gson().fromJson(HttpRequest.get(url), SAAllianceEngineData.class);
            } catch (HttpRequest.HttpStatusException e) {
                code = e.status;
                msg = e.getMessage();
            } catch (Exception e) {
                // Any other failure, such as malformed JSON or a timeout, reports -1.
                // String.valueOf turns a null message into the text "null", so deliver still takes
                // the failure branch.
                code = -1;
                msg = String.valueOf(e.getMessage());
            }
            // Copied into final locals so the posted lambda can capture them.
            final SAAllianceEngineData result = data;
            final int failCode = code;
            final String failMsg = msg;
            // Posting moves the callback off the worker thread and onto the handler's thread.
            HandlerUtil.getHandler().post(() -> deliver(result, failCode, failMsg));
        }, null));
    }

    @SuppressWarnings("unchecked")
    private void deliver(SAAllianceEngineData data, int code, String msg) {
        // With no callback the result is dropped silently; the request and its cached time still
        // happen.
        if (callback == null) {
            return;
        }
        // Only the message decides the branch: set means failure, null means success, whatever
        // data holds.
        if (msg != null) {
            callback.onFailed(code, msg);
        } else {
            callback.onSuccess(data);
        }
    }

    private String buildUrl(String crequestid) {
        // Each value is read when the URL is built, from params and the shared statics, and
        // appendQueryParameter encodes it. params must be non-null, or this throws before any
        // request is queued.
        Uri.Builder b = Uri.parse(getHost() + "/ssp/ad").buildUpon()
                .appendQueryParameter("appid", DeviceUtil.getSSPAppId())
                .appendQueryParameter("sposid", params.getPosId())
                .appendQueryParameter("adtype", String.valueOf(adType))
                .appendQueryParameter("loadtype", String.valueOf(loadType))
                .appendQueryParameter("count", String.valueOf(params.getAdCount()))
                .appendQueryParameter("adWidth", String.valueOf(params.getImageAcceptedWidth()))
                .appendQueryParameter("adHeight", String.valueOf(params.getImageAcceptedHeight()))
                .appendQueryParameter("crequestid", crequestid)
                .appendQueryParameter("ua", AdReporter.userAgent)
                .appendQueryParameter("oaid", DeviceUtil.oaid)
                .appendQueryParameter("androidid", AdReporter.androidId)
                .appendQueryParameter("mac", AdReporter.wlanMac)
                .appendQueryParameter("devicehash", AdReporter.deviceInfo)
                .appendQueryParameter("sessionid", AdReporter.deviceSessionId)
                .appendQueryParameter("boottime", AdReporter.bootTime)
                .appendQueryParameter("apppackage", SdkInitHelper.packageName)
                .appendQueryParameter("sdkver", DeviceUtil.getVersion());
        return b.build().toString();
    }
}
