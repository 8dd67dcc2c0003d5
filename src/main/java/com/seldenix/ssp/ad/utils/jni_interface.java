/*
 * Two static string marks built from platform clocks and build data.
 */
package com.seldenix.ssp.ad.utils;

import android.os.Build;
import android.os.SystemClock;

/**
 * Boot and update marks of the device, sent with the client's device fields. Plain Java: no
 * native library exists for it, and it never throws.
 */
public final class jni_interface {

    private jni_interface() {
    }

    /** Boot mark: the wall-clock time of the last boot in ms. */
    public static String GetBoot() {
        // The current time minus the time since boot: at 1,000,000 ms now and 400,000 ms uptime,
        // the mark is 600,000. It moves whenever the wall clock is changed.
        return String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }

    /** Update mark: the build time of the running system in ms. */
    public static String GetUpdate() {
        return String.valueOf(Build.TIME);
    }
}
