/*
 * Initialises the SDK once the host hands over an Application or Context. init2 or init3 records
 * the package name and the context on this instance, then initSdk fills static fields of
 * AdReporter and SAAllianceAdParams. Those fields hold device identifiers, boot time, user agent
 * and timestamps; initSdk also stores a first-run timestamp in shared preferences and makes two
 * report calls. Identifiers come from Build fields, the wlan0 interface address, an MD5 helper and
 * native calls. initSdk reads the context back through getInstance().getContext(), so without a
 * stored context it skips the context-dependent steps but still runs the rest.
 */
package com.seldenix.ssp.ad.countdown;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.seldenix.union.ad.api.SAAllianceAdInitParams;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.union.ad.utils.DeviceUtil;
import com.seldenix.ssp.ad.utils.SharedHelper;
import com.seldenix.ssp.ad.utils.jni_interface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public final class SdkInitHelper {
    public static String defaultValue="";
    /**
     * Overwritten on every init2 or init3 call with the host's package name.
     */
    public static String packageName="";
    /**
     * bootInfo and updateInfo keep their previous value, "" on a first run, if the native calls
     * throw.
     */
    public static String bootInfo="";
    public static String updateInfo="";
    private Context context = null;

    private static SdkInitHelper instance;

    /**
     * Creates the instance on first call and returns that object afterwards. initSdk reads the
     * context from this instance, so init2 and init3 must be called on it for the context steps to
     * run.
     */
    public static SdkInitHelper getInstance() {
        if (instance == null) {
            synchronized (SdkInitHelper.class) {
                instance = new SdkInitHelper();
            }
        }

        return instance;
    }

    /**
     * Returns null until init2 or init3 has stored a context.
     */
    public Context getContext() {
        if(context == null) {
            return null;
        }

        return context;
    }

    /**
     * Stores the application context, which outlives any single activity. A null application
     * returns quietly, with no initialisation and no error.
     */
    public void init3(
            String posId,
            Application application,
            SAAllianceAdInitParams initParam) {

        if(application == null)
        {
            return;
        }

        packageName = application.getPackageName();
        context = application.getApplicationContext();

        initSdk(posId);
    }
    /**
     * Stores the context exactly as given, so an Activity passed here stays referenced by the
     * shared instance. A null context returns quietly.
     */
    public void init2(
            String posId,
            Context context,
            SAAllianceAdInitParams initParam) {

        if(context == null)
        {
            return;
        }

        packageName = context.getPackageName();
        this.context = context;

        initSdk(posId);
    }


    /**
     * Runs its steps in a fixed order: the app id is set first so the log line and later reports
     * can read it. The device fields are filled before the two final report calls.
     */
    private void initSdk(String posId){
        DeviceUtil.setSSPAppId(posId);
        Log.i("ADallianceLog","init lemon adSdk version:"+DeviceUtil.getVersion()+" appId:"+ DeviceUtil.getSSPAppId());

        Context context = getInstance().getContext();
        if(context != null)
        {
            // The callback's String overload stores the received id with DeviceUtil.setOAID. The
            // Exception overload only logs, leaving any stored id unchanged.
            com.github.gzuliyujiang.oaid.a.a(context, new com.github.gzuliyujiang.oaid.b() {
                @Override
                public void a(String oaid) {
                    Log.e("UniqueIDUtils", "init obtainDeviceId  "+oaid  );
                    DeviceUtil.setOAID(oaid);
                }

                @Override
                public void a(Exception exception) {
                    Log.e("UniqueIDUtils", "init obtainDeviceId  "+exception.getMessage()  );
                }
            });

            //启动时间获取
            long elapsedRealtime = SystemClock.elapsedRealtime();
            AdReporter.bootElapsedTime=""+elapsedRealtime;
            long cl_ms=System.currentTimeMillis();
            // Boot moment = current wall-clock time minus time since boot. For example, an
            // elapsedRealtime of 3,600,000 ms gives a moment one hour before now, formatted in the
            // device's default time zone.
            long l=  cl_ms-elapsedRealtime;
            AdReporter.bootTime= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(l));

            // Computed once per init: the hash of Build fields plus the wlan0 address.
            AdReporter.deviceInfo=getDeviceHash(context);
            AdReporter.userAgent=AdReporter.buildUserAgent(context);

            SAAllianceAdParams.__LEMON__UA__VALUE= AdReporter.userAgent;


            // The hash is followed directly by the current millis with no separator, so each init
            // call yields a new session id.
            AdReporter.deviceSessionId=AdReporter.deviceInfo+System.currentTimeMillis();
            // Initialised here, before any preference reads below.
            SharedHelper.getInstance().init(context);

            SharedPreferences spf = context.getSharedPreferences("adalliancesdk", Context.MODE_PRIVATE);
            String onetime=spf.getString("onetime", "");
            // Only on a first run, when the key is missing or empty, is the current millis stored.
            // commit writes synchronously, and later inits keep that first value.
            if(onetime.length()<=0){
                onetime=""+System.currentTimeMillis();
                SharedPreferences.Editor localEditor = spf.edit();
                localEditor.putString("onetime", onetime);
                localEditor.commit();
            }
        }
        //设备信息获取

        AdReporter.wlanMac=AdReporter.getWlanMac();
        // These steps run whether or not a context was stored.
        AdReporter.androidId=AdReporter.getAndroidId();
        Long l = System.currentTimeMillis();
        AdReporter.startTimeStamp=""+l;

        AdReporter.initDeviceInfo();

        try {
            // A SocketException leaves interfaceMac at its previous value.
            AdReporter.interfaceMac = AdReporter.getInterfaceMac();
        }catch(SocketException ex){
            ex.printStackTrace();
        }

        try {
            // Any exception from either native call is caught here. If GetBoot succeeds and
            // GetUpdate throws, only bootInfo is updated.
            bootInfo = jni_interface.GetBoot();
            updateInfo = jni_interface.GetUpdate();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Placed last so both report calls run after every field above has been filled.
        AdReporter.getInstance().report(0, "", "");
        AdReporter.getInstance().report(0, 0);

    }


    /**
     * Joins the Build fields with "#&" and appends the wlan0 address with no separator. It then
     * hashes the string to 32 uppercase hex characters, so any change in a build field or the
     * interface address changes the result.
     */
    public static String getDeviceHash(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(Build.BOARD).append("#&");
        sb.append(Build.BOOTLOADER).append("#&");
        sb.append(Build.BRAND).append("#&");
        sb.append(Build.CPU_ABI).append("#&");
        sb.append(Build.CPU_ABI2).append("#&");
        sb.append(Build.DEVICE).append("#&");
        sb.append(Build.DISPLAY).append("#&");
        sb.append(Build.FINGERPRINT).append("#&");
        sb.append(Build.HARDWARE).append("#&");
        sb.append(Build.HOST).append("#&");
        sb.append(Build.ID).append("#&");
        sb.append(Build.MODEL).append("#&");
        sb.append(Build.MANUFACTURER).append("#&");
        sb.append(Build.PRODUCT).append("#&");
        sb.append(Build.RADIO).append("#&");
        sb.append(Build.TAGS).append("#&");
        sb.append(Build.TIME).append("#&");
        sb.append(Build.TYPE).append("#&");
        sb.append(Build.USER).append("#&");
        sb.append(Build.VERSION.RELEASE).append("#&");
        sb.append(Build.VERSION.CODENAME).append("#&");
        sb.append(Build.VERSION.INCREMENTAL).append("#&");
        sb.append(Build.VERSION.SDK).append("#&");
        sb.append(Build.VERSION.SDK_INT);
        return md5Hex(sb.toString() + getWifiMac(context));
    }
    /**
     * Returns the wlan0 address read through NetworkInterface.
     */
    public static String getWifiMac(Context context) {
        return getInterfaceMac();
    }
    private static String getWifiMacFromContext(Context context) {
        String mac = null;
        if (context == null) {
            return "02:00:00:00:00:00";
        }
        WifiManager wifi = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        if (null == wifi) {
            return "02:00:00:00:00:00";
        } else {
            try {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    mac = info.getMacAddress();
                    if (!TextUtils.isEmpty(mac)) {
                        mac = mac.toUpperCase(Locale.ENGLISH); //转化为大写字母
                    }
                }
            } catch (Exception ex) {
                return null;
            }

        }

        return mac;
    }
    /**
     * 从文件中读取wlan0网卡mac地址
     *
     * @return wlan0 的mac地址
     */
    private static String readWlanMac() {
        String ret;
        try {
            ret = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address"))).readLine();
            return ret;
        } catch (IOException ex) {
            ex.printStackTrace();
            return "02:00:00:00:00:00";
        }
    }
    /**
     * Looks only at the interface named wlan0, ignoring case, and formats each hardware byte as
     * two uppercase hex digits joined by colons. For example, bytes 0x0A and 0xFF give "0A:FF". %X
     * on a Byte adds 256 to negative values, so every byte prints as exactly two digits.
     */
    private static String getInterfaceMac(){
        try {

           for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())){
               if (!ni.getName().equalsIgnoreCase("wlan0"))
                     continue;
                byte[] hardwareAddress = ni.getHardwareAddress();
                // An interface without a hardware address yields "", not the fixed fallback below.
                if (hardwareAddress == null)
                    return "";
                StringBuilder sb = new StringBuilder();
                for (byte b : hardwareAddress)
                    sb.append(String.format("%02X:", b));
                // Drops the trailing colon left by the loop.
                if (sb.length() > 0)
                    sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            }

    } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when no wlan0 interface exists or any exception was caught, including from
        // listing the interfaces.
        return "02:00:00:00:00:00";
    }
    /**
     * Hashes the string's bytes in the platform default charset. The 16-byte digest becomes 32 hex
     * characters, uppercased here because byteToHex emits lowercase. Returns null only when MD5 is
     * unavailable.
     */
    public static String md5Hex(final String salt) {
        try {

            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(salt.getBytes());
            return toHex(bytes).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
    private static String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(byteToHex(bytes[i]));
        }
        return sb.toString();
    }
    /**
     * Maps a signed byte into 0..255 first. For example, -1 becomes 255, giving d1=15 and d2=15,
     * so the result is "ff"; -128 becomes 128, giving "80".
     */
    public static String byteToHex(byte b) {
        int n = b;
        if (n < 0) {
            n = 256 + n;
        }
        // n lies in 0..255, so both digits fall in 0..15 and index the 16-entry table.
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }
    //用来将字节转换成 16 进制表示的字符
    private static final String hexDigits[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
}
