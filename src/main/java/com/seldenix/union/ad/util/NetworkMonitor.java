/*
 * Tracks connectivity through a broadcast receiver and tells registered listeners when the network
 * kind changes between Wi-Fi, mobile and none. The single instance in SingletonHolder receives the
 * broadcasts and holds the listeners, so registerReceiver and addListener both target it.
 * onReceive maps the active network to a code with getNetworkType, and onNetworkChanged fires
 * callbacks only when that code differs from the last one.
 */
package com.seldenix.union.ad.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 检测网络的状态，网络切换监听
 */
public class NetworkMonitor extends BroadcastReceiver {

    /**
     * Each listener is stored once, as judged by equals in addListener.
     */
    public List<NetworkListener> listeners = new ArrayList<NetworkListener>();

    // 用来存储网络状态的变量
    public        int             networkType      = -1;
    // 常量标记
    // 网络不可用
    public static final int NETWORK_NONE   = 0;
    // WIFI
    public static final int NETWORK_WIFI   = 1;
    // 移动网络
    public static final int NETWORK_MOBILE = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            onNetworkChanged(getNetworkType(context));
        }
    }

    /**
     * 获取当前网络类型
     *
     * @return 0：没有网络   1：WIFI网络   2：移动网络
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Any active network other than Wi-Fi or mobile, such as Ethernet, is reported as
        // NETWORK_NONE, as is no active network.
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NETWORK_MOBILE;
            }
        }
        return NETWORK_NONE;
    }

    public interface NetworkListener {
        void onWifiConnected();                         //wifi连接

        void onMobileConnected();                      //连接移动网络

        void onNetworkLost();                        //无网络连接
    }

    public static void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registers the shared instance, so listeners added with addListener receive its
        // callbacks.
        context.registerReceiver(SingletonHolder.getInstance(), intentFilter);
    }

    public static void addListener(NetworkListener networkListener) {
        if (networkListener == null) return;
        if (!SingletonHolder.getInstance().listeners.contains(networkListener))
            SingletonHolder.getInstance().listeners.add(networkListener);
    }

    public final void onNetworkChanged(int networkType) {
        //如果网络有变化，才执行，否则忽略
        if (this.networkType == networkType) {
            return;
        }
        this.networkType = networkType;
        // Example: going from Wi-Fi to mobile calls onMobileConnected on each listener; a second
        // mobile broadcast is stopped by the check above.
        if (networkType == NETWORK_MOBILE) {
            for (NetworkListener listener : listeners) {
                listener.onMobileConnected();
            }
        } else if (networkType == NETWORK_WIFI) {
            for (NetworkListener listener : listeners) {
                listener.onWifiConnected();
            }
        } else {
            for (NetworkListener listener : listeners) {
                listener.onNetworkLost();
            }
        }
    }

    /**
     * 单例：全APP共用同一个NetworkMonitor及其监听回调
     */
    public static class SingletonHolder {
        public static final NetworkMonitor INSTANCE = new NetworkMonitor();

        public static NetworkMonitor getInstance() {
            return INSTANCE;
        }
    }
}
