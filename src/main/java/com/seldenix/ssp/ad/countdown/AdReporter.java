/*
 * Builds stats URLs and fires them without waiting for a reply. Every report starts from base(),
 * which stamps the event type and the device fields held in the public statics. The event's own
 * fields come next, and withAd adds the ad's request id and price. send() builds the string and
 * hands it to HttpRequest, whose callback only logs. The statics are read when a report is sent,
 * so a report sent before they are set carries their initial values.
 */
package com.seldenix.ssp.ad.countdown;

import android.content.Context;
import android.net.Uri;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.http.action.AdRequestAction;
import com.seldenix.ssp.ad.http.action.HttpRequest;
import com.seldenix.ssp.ad.utils.LogX;
import com.seldenix.union.ad.utils.DeviceUtil;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The client's own event and stats reporter: each report is a GET of {host}/ssp/stats (host as
 * for the ad request) with the event and device fields as query parameters. Device fields are
 * filled at SDK init.
 */
public class AdReporter {

    /**
     * Public so the setup code can assign them; base() and AdRequestAction.buildUrl read them on
     * every call, so a change shows up in the next request or report.
     */
    public static String bootElapsedTime = "";
    public static String bootTime = "";
    public static String deviceInfo = "";
    public static String userAgent = "";
    public static String deviceSessionId = "";
    public static String wlanMac = "";
    public static String androidId = "";
    public static String startTimeStamp = "";
    public static String interfaceMac = "";
    public static String clientIp = "";

    /**
     * Created eagerly. Reports keep no per-instance state, so all callers share this one object.
     */
    private static final AdReporter INSTANCE = new AdReporter();

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    public static String buildUserAgent(Context context) {
        return DeviceUtil.getUserAgent(context);
    }

    public static String getWlanMac() {
        return DeviceUtil.getWlanMacAddress();
    }

    /**
     * Reads the context from SdkInitHelper when called, so it returns an empty string, rather than
     * failing, until that helper holds one.
     */
    public static String getAndroidId() {
        Context context = SdkInitHelper.getInstance().getContext();
        return context == null ? "" : DeviceUtil.getAndroidId(context);
    }

    /** Fills the client's IP address (empty when none is found). */
    public static void initDeviceInfo() {
        // Any exception from the lookup is caught and leaves clientIp empty, so a failed lookup
        // never reaches the caller.
        try {
            clientIp = DeviceUtil.getLocalIp();
        } catch (Exception e) {
            clientIp = "";
        }
    }

    /** MAC of the wlan0 interface, "" when it has none or is absent. */
    public static String getInterfaceMac() throws SocketException {
        // Walks every interface and stops at the first one named wlan0, ignoring case; a
        // SocketException from the listing is passed on to the caller.
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!ni.getName().equalsIgnoreCase("wlan0")) {
                continue;
            }
            byte[] address = ni.getHardwareAddress();
            if (address == null) {
                // An interface without a hardware address gives an empty string rather than null.
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                // Each byte becomes two upper-case hex digits and a colon; the bytes 0x0A and 0xFF
                // build "0A:FF:".
                sb.append(String.format("%02X:", b));
            }
            // Drops the trailing colon, so "0A:FF:" becomes "0A:FF"; the length check stops an
            // empty address array from failing here.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        }
        return "";
    }

    /** Start-up event (type 0). */
    public void report(int type, String extra1, String extra2) {
        // Adds only the two extras to the shared fields, with no ad fields, unlike the ad-event
        // overload.
        send(base(type).appendQueryParameter("extra1", extra1).appendQueryParameter("extra2", extra2));
    }

    /** Start-up event (type 0) with a sub type. */
    public void report(int type, int sub) {
        send(base(type).appendQueryParameter("sub", String.valueOf(sub)));
    }

    /** Ad event: 7,1,0 impression; 8,1,1 splash skip; 8,1,2 close; 8,3,0 download start. */
    public void report(int type, int sub, int action, String timeMs, SAAllianceAdData adData) {
        // The caller passes the time as a string and picks the clock; the ad fields are added only
        // when adData is non-null.
        send(withAd(base(type).appendQueryParameter("sub", String.valueOf(sub))
                .appendQueryParameter("action", String.valueOf(action))
                .appendQueryParameter("ts", timeMs), adData));
    }

    /** Render result: 1 success, 2 failure, with the time since the request. */
    public void reportAdResult(int result, String thirdPosId, String sdkId, String sdkVer, String loadTimeMs,
                               String costMs, String msg, SAAllianceAdData adData) {
        // Always sent as type 9; result picks success or failure, and the other strings go out
        // unchanged as query values.
        send(withAd(base(9).appendQueryParameter("result", String.valueOf(result))
                .appendQueryParameter("thirdposid", thirdPosId)
                .appendQueryParameter("sdkid", sdkId)
                .appendQueryParameter("thirdsdkver", sdkVer)
                .appendQueryParameter("ts", loadTimeMs)
                .appendQueryParameter("cost", costMs)
                .appendQueryParameter("msg", msg), adData));
    }

    /**
     * Parses the host from AdRequestAction.getHost() on every call, so a changed system property
     * applies to the next report. The shared fields follow in a fixed order, and
     * appendQueryParameter encodes each value so spaces or ampersands do not break the URL.
     */
    private static Uri.Builder base(int type) {
        return Uri.parse(AdRequestAction.getHost() + "/ssp/stats").buildUpon()
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("appid", DeviceUtil.getSSPAppId())
                .appendQueryParameter("sessionid", deviceSessionId)
                .appendQueryParameter("devicehash", deviceInfo)
                .appendQueryParameter("androidid", androidId)
                .appendQueryParameter("mac", wlanMac)
                .appendQueryParameter("boottime", bootTime)
                .appendQueryParameter("starttime", startTimeStamp)
                .appendQueryParameter("ip", clientIp);
    }

    private static Uri.Builder withAd(Uri.Builder b, SAAllianceAdData adData) {
        // A null ad skips both fields instead of failing, so ad events still go out without ad
        // data.
        if (adData != null) {
            b.appendQueryParameter("crequestid", adData.getCrequestid())
                    .appendQueryParameter("price", adData.getPrice());
        }
        return b;
    }

    private void send(Uri.Builder b) {
        // Built once and captured, so both callbacks log the exact URL that was requested.
        final String url = b.build().toString();
        // Fire and forget: HttpRequest runs the GET on a worker thread and calls back there. The
        // report never blocks the caller, and a failure is only logged, never retried.
        new HttpRequest(url, new HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LogX.d(AdReporter.this, "report success, url: " + url);
            }

            @Override
            public void onFailed(int code, String msg) {
                LogX.d(AdReporter.this, "report failed, url: " + url + "; code: " + code + "; message: " + msg);
            }
        }).execute();
    }
}
