/*
 * Samples carrier, screen resolution, network type and DeviceUtil's cached MAC and IP values on
 * one scheduled thread, every 10 seconds after start is first called. The getters return the
 * latest sample. All of them return null until the first run. YTBasicLogDataCache.refreshHardware
 * copies these values into its maps.
 */
package com.seldenix.union.ad.common;

import android.content.Context;

import com.seldenix.union.ad.utils.DeviceUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class YTHardwareInfoCollector {
    private static final YTHardwareInfoCollector INSTANCE = new YTHardwareInfoCollector();

    public String getMac() {
        return mac;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getIpv4() {
        return ipv4;
    }

    public String getIpv6() {
        return ipv6;
    }

    public String getResolution() {
        return resolution;
    }

    public String getNetwork() {
        return network;
    }

    private String mac;
    private String carrier;
    private String ipv4;
    private String ipv6;
    private String resolution;
    private String network;

    private final ScheduledExecutorService timer;
    /**
     * In seconds, used as both the initial delay and the period, so the first sample comes 10
     * seconds after start.
     */
    private static final long SA_COLLECTOR_INTERVAL = 10L;
    private boolean didStart = false;

    private YTHardwareInfoCollector() {
        this.timer = Executors.newSingleThreadScheduledExecutor();
    }

    public static YTHardwareInfoCollector getInstance() {
        return INSTANCE;
    }

    /**
     * Idempotent: didStart is checked and set under this object's monitor, so concurrent calls
     * schedule the task only once.
     */
    public void start() {
        synchronized (this) {
            if (didStart) {
                return;
            }

            Runnable timerTask = new Runnable() {
                @Override
                public void run() {
                    doCollect();
                }
            };
            timer.scheduleAtFixedRate(timerTask, SA_COLLECTOR_INTERVAL, SA_COLLECTOR_INTERVAL, TimeUnit.SECONDS);

            didStart = true;
        }
    }

    /**
     * If any DeviceUtil call here throws, scheduleAtFixedRate cancels all later runs, and the
     * fields keep their last values.
     */
    private void doCollect() {
        Context context = YTApplicationUtils.getInstance().getContext();
        mac = DeviceUtil.wlanMac;
        carrier = DeviceUtil.getOperatorCode(context);
        resolution = DeviceUtil.getScreenResolution(context);
        network = DeviceUtil.getNetworkType(context);
        ipv4 = DeviceUtil.ipv4Address;
        ipv6 = DeviceUtil.ipv6Address;
    }
}
