/*
 * Shared setup for the package's union SDK tests: init resets PlatformServer and SspServer,
 * selects partner 10011, sets ANDROID_ID, and starts SAAllianceAdSdk.init on a new thread while
 * waitFor keeps the main looper turning until an init callback fires. The outcome goes to the
 * static initResult and the server to the static ssp, which tests read afterwards, so init must
 * run before either is used.
 */
package com.seldenix.ssp.ad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.widget.FrameLayout;

import com.seldenix.union.ad.api.SAAllianceAdInitCallback;
import com.seldenix.union.ad.api.SAAllianceAdInitParams;
import com.seldenix.union.ad.api.SAAllianceAdSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.platform.PlatformServer;
import standin.ssp.SspServer;

/** Starts both stand-ins with YouTui (10011) named for every placement, inits the SDK, runs the main looper. */
final class SspHarness {

    /**
     * Set by init; null before its first call.
     */
    static SspServer ssp;
    static String initResult;

    private SspHarness() {
    }

    static void init() {
        PlatformServer platform = PlatformServer.get();
        platform.reset();
        platform.usePartner("10011", null);
        ssp = SspServer.get();
        ssp.reset();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1c0de5a1c0de01");
        // One-element array so the callback methods can write the result that the waiting loop
        // reads.
        String[] result = {null};
        // off the main thread, which stays free to run the posts of the init
        SAAllianceAdInitParams params = new SAAllianceAdInitParams.Builder()
                .setInitCallback(new SAAllianceAdInitCallback() {
                    @Override
                    public void onSuccess() {
                        result[0] = "ok";
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        result[0] = code + " " + msg;
                    }
                }).build();
        // The calling thread stays in waitFor, idling the main looper until either callback sets
        // result[0]; initResult then holds "ok" or the code and message.
        new Thread(() -> SAAllianceAdSdk.init("test-app", RuntimeEnvironment.getApplication(), params)).start();
        waitFor(() -> result[0] != null);
        initResult = result[0];
    }

    /** Runs the main looper (and posted work from other threads) until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // Unlike SAAllianceAdClientTest.await, the timeout fails inside the loop, and idle() runs
        // only work already due without moving the clock; the 10 ms sleep gives other threads
        // time.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves the main looper's clock on. */
    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static FrameLayout container(Activity activity) {
        FrameLayout container = new FrameLayout(activity);
        // Makes the new container the activity's whole content, replacing any earlier one.
        activity.setContentView(container);
        return container;
    }

    static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }
}
