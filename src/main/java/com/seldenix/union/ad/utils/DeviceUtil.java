/*
 * Collects device, network and identity values for ad requests, and caches several of them in
 * public static String fields. getAndroidId, getMacAddress, getUserAgent, getCookieId,
 * getBluetoothMac and getLocalMac return their field when it is non-empty, and otherwise query the
 * system and store the result. Several other fields are never written in this class. Most lookups
 * catch exceptions and return an empty string, null or zero, so callers must handle all three.
 * fetchPublicIp works on its own thread and writes publicIp and the caller's map later, so readers
 * may see the old value until it finishes.
 */
package com.seldenix.union.ad.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebSettings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.seldenix.union.ad.util.Logger;
import com.seldenix.union.ad.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtil {
    /**
     * Empty inner class; the network type codes below are plain int literals, not members of it.
     */
    public class ConnectType {
    }

    /**
     * Written only through setOAID and read through getOaid, so it stays empty until setOAID is
     * called.
     */
    public static String oaid = "";
    public static String cookieId = "";
    /**
     * Cache for getMacAddress holding the colon-free upper-case MAC; an empty value means the next
     * call looks it up again.
     */
    public static String wlanMac = "";
    public static String userAgent = "";
    /**
     * Written by the fetchPublicIp thread, and set to null when the response held no parsable
     * JSON.
     */
    public static String publicIp = "";
    public static String sdkVersion = "";
    public static String manufacturerName = "";
    public static String deviceModel = "";
    public static String screenSize = "";
    public static String networkName = "";
    public static String carrierName = "";
    public static String ssid = "";
    public static String androidId = "";
    /**
     * getLocalMac may store null here, which is why its cache check tests for null as well as
     * empty.
     */
    public static String localMac = "";
    /**
     * Set only when the reflective lookup in getBluetoothMac returns a String, so failures are
     * retried on every call.
     */
    public static String bluetoothMac = "";
    public static String ipv4Address = "";
    /**
     * Unlike the other fields this starts as null, so readers need a null check.
     */
    public static String imsi = null;
    public static String imei = "";
    public static String serialNumber = "";
    public static String buildId = "";
    public static String locale = "";
    public static String timeZone = "";
    public static String packageName = "";
    /**
     * Same value that getOperatorCode returns when no carrier name matches.
     */
    public static String defaultOperatorCode = "0";
    public static String appType = "";
    public static String pseudoId = "";
    public static String emulator = "";
    public static String guid = "";
    public static String widevineId = "";
    public static String logTime = "";
    public static String lemonId = "";
    public static String ipv6Address = "";
    public static String geo = "";
    public static String latitude = "";
    public static String longitude = "";

    /**
     * Returns the OS release string, or an empty string if reading it throws.
     */
    public static String getOsVersion() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Reads the versionName of this app's own package through the application context; a null
     * context, missing package info or any exception gives an empty string.
     */
    public static String getAppVersion(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            String versionName = packageInfo != null ? packageInfo.versionName : "";
            return versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the Build model string, or an empty string on failure; getManufacturer and getBrand
     * below follow the same pattern.
     */
    public static String getModel() {
        try {
            return Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getManufacturer() {
        try {
            return Build.MANUFACTURER;
        } catch (Exception e) {
            return "";
        }

    }

    public static String getBrand() {
        try {
            return Build.BRAND;
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * 运营商编号（MCC（当前手机所处运营商网络的国家代码）和 MNC（移动网络代码））
     *
     * @param context
     * @return 运营商编号
     */
    public static String getOperatorCode(Context context) {
        // Matches the operator display name against four carrier names by substring, in order, and
        // maps the first match to a fixed code. An empty name or no match gives "0". Any
        // exception, such as a missing TelephonyManager, gives an empty string, so there are two
        // different failure values.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            String operator = telephonyManager.getNetworkOperatorName();
            if (TextUtils.isEmpty(operator)) {
                return "0";
            }
            if (operator.contains("中国移动")) {
                operator = "46000";
            } else if (operator.contains("中国联通")) {
                operator = "46001";
            } else if (operator.contains("中国电信")) {
                operator = "46003";
            } else if (operator.contains("中国铁通")) {
                operator = "46020";
            } else {
                operator = "0";
            }
            return operator;
        } catch (Exception err) {
            Log.e("ADallianceLog", "获取运营商结果报错" + err.getMessage());
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        // Cached after the first lookup, so the context is used only on that first call.
        if (!androidId.isEmpty()) {
            return androidId;
        }
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

    public static String getNetworkType(Context context) {
        String NETWORK_TYPE_NONE = "";
        String NETWORK_TYPE_ETHERNET = "eth";
        String NETWORK_TYPE_WIFI = "wifi";
        String NETWORK_TYPE_2G = "2g";
        String NETWORK_TYPE_3G = "3g";
        String NETWORK_TYPE_4G = "4g";
        String NETWORK_TYPE_5G = "5g";

        // Maps the int code to a label; code 3 (mobile of an unlisted generation) and code 0 both
        // reach the default and give an empty string.
        int connectType = getNetworkTypeCode(context);
        switch (connectType) {
            case 1:
                return NETWORK_TYPE_ETHERNET;
            case 2:
                return NETWORK_TYPE_WIFI;
            case 4:
                return NETWORK_TYPE_2G;
            case 5:
                return NETWORK_TYPE_3G;
            case 6:
                return NETWORK_TYPE_4G;
            case 7:
                return NETWORK_TYPE_5G;
            default:
                return NETWORK_TYPE_NONE;
        }
    }

    /**
     * 获取当前联网状态
     *
     * @param context
     * @return
     */
    public static int getNetworkTypeCode(Context context) {
        // 0 none, 1 ethernet, 2 wifi, 3 other mobile, 4 2G, 5 3G, 6 4G, 7 5G
        int netWorkType = 0;
        // Needs ACCESS_NETWORK_STATE; without it the SecurityException is caught and the method
        // returns 0.
        try {
            ConnectivityManager connecMgr = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (connecMgr == null) {
                return 0;
            }
            NetworkInfo activeNetInfo = connecMgr.getActiveNetworkInfo();
            // A network that is still connecting counts as connected here.
            if (activeNetInfo == null || !activeNetInfo.isConnectedOrConnecting()) {
                return 0;
            }
            // Active types other than ethernet, wifi and mobile leave the code at 0.
            int type = activeNetInfo.getType();
            switch (type) {
                case ConnectivityManager.TYPE_ETHERNET:
                    netWorkType = 1;
                    break;
                case android.net.ConnectivityManager.TYPE_WIFI:
                    netWorkType = 2;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    int subType = activeNetInfo.getSubtype();
                    switch (subType) {
                        case TelephonyManager.NETWORK_TYPE_NR: // 5G
                            netWorkType = 7;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE: // 4G
                            netWorkType = 6;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS: // 3G
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            netWorkType = 5;
                            break;
                        case TelephonyManager.NETWORK_TYPE_GPRS: // 2G
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            netWorkType = 4;
                            break;
                        // Any mobile subtype not listed above, including unknown, gives 3.
                        default:
                            netWorkType = 3;
                            break;
                    }
                    break;
                default:
                    break;
            }
        } catch (SecurityException e1) {
            Logger.debug("DeviceUtil", "权限错误，请添加权限android.permission.ACCESS_NETWORK_STATE");
            e1.printStackTrace();
        } catch (Exception e) {
            Logger.debug("DeviceUtil", "获取网络状态发送异常");
            e.printStackTrace();
        }
        return netWorkType;
    }


    /**
     * Width by height in pixels of the default display; a 1080 by 2340 screen gives "1080x2340".
     * Any exception gives an empty string.
     */
    public static String getScreenResolution(Context context) {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reformats the wlan0 address by removing the colons and upper-casing it, so
     * "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF". The result is stored even when it is empty.
     */
    public static String getMacAddress(Context context) {
        if (!wlanMac.isEmpty()) {
            return wlanMac;
        }
        String mac = "";
        try {
            mac = getWlanMacAddress();
            if (!StringUtils.isBlank(mac)) {
                mac = mac.replace(":", "").toUpperCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        wlanMac = mac;
        return mac;
    }

    /**
     * Scans the interfaces for one named wlan0, ignoring case. Each byte is written as two
     * lowercase hex digits and a colon, and the trailing colon is removed. No such interface, no
     * hardware address, or an exception (including a null interface list passed to
     * Collections.list) gives an empty string.
     */
    public static String getWlanMacAddress() {
        try {
            List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : networkInterfaces) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder resultBuilder = new StringBuilder();
                    for (byte b : macBytes) {
                        resultBuilder.append(String.format("%02x:", b));
                    }
                    if (resultBuilder.length() > 0) {
                        resultBuilder.deleteCharAt(resultBuilder.length() - 1);
                    }
                    return resultBuilder.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Asks WifiManager for the MAC of the current connection; unlike getMacAddress it neither
     * caches nor reformats the result.
     */
    public static String getWifiMacAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    return wifiInfo.getMacAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Returns {latitude, longitude} from the last known fix, without requesting a new one. The
     * array stays {0.0, 0.0} for a null context, for missing permissions or when there is no fix,
     * so those cases can't be told apart from a real fix at 0,0.
     */
    public static double[] getLocation(Context context) {
        double[] coordinates = new double[2];
        if (context == null) {
            return coordinates;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 0 is PackageManager.PERMISSION_GRANTED; the early return happens only when both fine and
        // coarse location are denied.
        if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != 0) && (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != 0)) {
            return coordinates;
        }
        // With fine permission the GPS provider is asked; with coarse permission only, the network
        // provider is asked.
        Location lastKnownLocation = locationManager.getLastKnownLocation(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == 0 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
        if (lastKnownLocation != null) {
            coordinates[0] = lastKnownLocation.getLatitude();
            coordinates[1] = lastKnownLocation.getLongitude();
        }
        return coordinates;
    }

    /**
     * Uses the WebView default user agent; if that throws, the http.agent system property is
     * cached instead.
     */
    public static String getUserAgent(Context context) {
        if (!userAgent.isEmpty()) {
            return userAgent;
        }
        try {
            userAgent = WebSettings.getDefaultUserAgent(context);
            return userAgent;
        } catch (Exception e) {
            userAgent = System.getProperty("http.agent");
            return userAgent;
        }
    }

    /**
     * Each call starts a new thread that sends a GET request to the URL in the seldenix.ip.url
     * system property, or to a built-in default, and reads the whole body. It cuts the text from
     * the first "{" to the first "}", parses it as JSON and takes "cip". The caller's map is
     * written from that thread, so it must tolerate a write from off the caller's thread.
     */
    public static void fetchPublicIp(Map<String, String> userProperties) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                String result = null;
                try {
                    URL infoUrl = new URL(System.getProperty("seldenix.ip.url", "http://pv.sohu.com/cityjson?ie=utf-8"));
                    URLConnection connection = infoUrl.openConnection();
                    HttpURLConnection httpConnection = (HttpURLConnection) connection;
                    int responseCode = httpConnection.getResponseCode();
                    // On a non-200 response neither publicIp nor the map is touched.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = httpConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                        StringBuilder builder = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            builder.append(line + "\n");
                        }
                        inputStream.close();
                        int jsonBegin = builder.indexOf("{");
                        int jsonEnd = builder.indexOf("}");
                        String jsonIpString = null;
                        // readLine output gets "\n" appended to every line, so a closing brace
                        // always has a character after it and the first bound check passes
                        // whenever a "}" exists.
                        if (jsonEnd + 1 < builder.length() && jsonEnd != -1 && jsonBegin != -1) {
                            jsonIpString = builder.substring(jsonBegin, jsonEnd + 1);
                        }
                        // If no braces were found or parsing fails, result stays null; optString
                        // gives "" when "cip" is absent.
                        if (jsonIpString != null) {
                            try {
                                JSONObject jsonIp = new JSONObject(jsonIpString);
                                result = jsonIp.optString("cip");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The result, null included, is stored and put under the "ip" key.
                        publicIp = result;
                        userProperties.put("ip", result);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Walks every interface and stops at the first IPv6 address that is not wildcard, link-local
     * or loopback. If there is none, the last address visited is used, whatever its family.
     */
    public static String getLocalIp() throws SocketException {
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        InetAddress inetAddress = null;
        outer:
        while (interfaces.hasMoreElements()) {
            NetworkInterface ni = interfaces.nextElement();
            Enumeration<InetAddress> addresses = ni.getInetAddresses();
            while (addresses.hasMoreElements()) {
                inetAddress = addresses.nextElement();
                if (inetAddress instanceof Inet6Address && !isSpecialAddress(inetAddress)) {
                    break outer;
                }
            }
        }
        String hostAddress = inetAddress.getHostAddress();
        // Drops any scope suffix, so "2001:db8::1%wlan0" becomes "2001:db8::1".
        int hashAndAfterIndex = hostAddress.indexOf('%');
        if (hashAndAfterIndex > 0)
            hostAddress = hostAddress.substring(0, hashAndAfterIndex);
        return hostAddress;
    }

    /**
     * True for the wildcard address, link-local addresses and loopback addresses.
     */
    public static boolean isSpecialAddress(InetAddress iAdr) {
        return iAdr.isAnyLocalAddress() || iAdr.isLinkLocalAddress() || iAdr.isLoopbackAddress();
    }

    public static String getOaid() {
        return oaid;
    }
    public static void setOAID(String oaid) {
        DeviceUtil.oaid = oaid;
    }

    /**
     * The ID is kept in the private "saveddata" preferences under "getcookieid_", so it survives
     * restarts. The first call on a device builds it from a dashless random UUID (32 hex digits),
     * an underscore and the current millisecond clock. commit() writes it synchronously before it
     * is cached in the static field.
     */
    public static String getCookieId(Context context) {
        if (!cookieId.isEmpty()) {
            return cookieId;
        }
        SharedPreferences cdata = context.getSharedPreferences("saveddata", 0);
        String savedCookieId = cdata.getString("getcookieid_", "");
        if (savedCookieId.isEmpty()) {
            String uuid = UUID.randomUUID().toString().replace("-", "");
            long currentTimeMillis = System.currentTimeMillis();
            String cookieid = uuid + "_" + currentTimeMillis;
            SharedPreferences.Editor edit = cdata.edit();
            edit.putString("getcookieid_", cookieid);
            edit.commit();
            savedCookieId = cookieid;
        }
        Log.i("ADallianceNetLog", savedCookieId);
        cookieId = savedCookieId;
        return savedCookieId;
    }

    /**
     * Reads the private mService field of the default BluetoothAdapter by reflection and calls
     * getAddress on it. It returns null when there is no adapter, when the field or method is
     * absent, or when the result is not a String.
     */
    public static String getBluetoothMac() {
        if (!bluetoothMac.isEmpty()) {
            return bluetoothMac;
        }
        try {
            Field field_sService;
            BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
            field_sService = blueadapter.getClass().getDeclaredField("mService");
            field_sService.setAccessible(true);
            Object btManagerService = field_sService.get(blueadapter);
            if (btManagerService == null) {
                return null;
            } else {
                Method f_address;
                f_address = btManagerService.getClass().getMethod("getAddress");
                Object bluetoothMac = f_address.invoke(btManagerService);
                if (bluetoothMac != null && bluetoothMac instanceof String) {
                    DeviceUtil.bluetoothMac = (String) bluetoothMac;
                    return ((String) bluetoothMac);
                } else {
                    return null;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Finds the interface that owns the address from getLocalInetAddress and formats its hardware
     * address as colon-separated upper-case hex, so bytes 0x0a, 0xff give "0A:FF". Any failure
     * leaves null, which is cached.
     */
    public static String getLocalMac() {
        if (localMac != null && !localMac.isEmpty()) {
            return localMac;
        }
        String macStr = null;
        try {
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(getLocalInetAddress());
            byte[] macByte = networkInterface.getHardwareAddress();

            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < macByte.length; i++) {
                if (i != 0) {
                    buffer.append(':');
                }
                String str = Integer.toHexString(macByte[i] & 0xFF);
                // 0 + str concatenates the int 0 with the string, so a single digit "a" becomes
                // "0a".
                buffer.append(str.length() == 1 ? 0 + str : str);
            }
            macStr = buffer.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        localMac = macStr;
        return macStr;
    }

    /**
     * Returns the first non-loopback address whose text has no colon, which in practice is an IPv4
     * address, or null if none is found or the scan throws.
     */
    public static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            //列举
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {//是否还有元素
                NetworkInterface ni = (NetworkInterface) en_netInterface.nextElement();//得到下一个元素
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();//得到一个ip地址的列举
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    // A rejected address is reset to null so that the check after the inner loop
                    // doesn't stop on it.
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1)
                        break;
                    else
                        ip = null;
                }

                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    /** App id of the SDK's own ad client (the YouTui partner id given at its init). */
    private static String sspAppId = "";

    /** Version of the SDK's own ad client. */
    private static final String SSP_VERSION = "3.0.5";

    /**
     * A null appId is stored as an empty string, so getSSPAppId never returns null.
     */
    public static void setSSPAppId(String appId) {
        sspAppId = appId == null ? "" : appId;
    }

    public static String getSSPAppId() {
        return sspAppId;
    }

    /**
     * Returns the fixed SSP_VERSION constant.
     */
    public static String getVersion() {
        return SSP_VERSION;
    }

    /**
     * Opens the system installer for a downloaded APK, shared through NMSSPFileProvider.
     */
    public static void installApk(Context context, String dir, String fileName) {
        if (context == null) {
            return;
        }
        // The authority is the package name plus ".nmssp.fileprovider", which must match a
        // provider declared in the manifest, or getUriForFile throws. The file's existence is not
        // checked.
        File file = new File(dir, fileName);
        Uri uri = FileProvider.getUriForFile(context,
                context.getPackageName() + ".nmssp.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets it
        // open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
