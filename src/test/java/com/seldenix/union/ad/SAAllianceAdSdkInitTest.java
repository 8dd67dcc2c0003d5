/*
 * Tests init and its reporting through SAAllianceAdSdk against PlatformServer, which each setUp
 * resets and whose log records the tests search. init and initSync are driven with params that
 * turn the callback into a string result. await idles the main looper while polling, so callbacks
 * posted there get to run. record parses each log record's value JSON and matches a stage, status
 * and ecode triple, and awaitRecord waits for such a record to arrive. The last tests cover key
 * event reporting and the debug switch in a partner's adn message.
 */
package com.seldenix.union.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.api.SAAllianceAdDebugConfig;
import com.seldenix.union.ad.api.SAAllianceAdInitCallback;
import com.seldenix.union.ad.api.SAAllianceAdInitParams;
import com.seldenix.union.ad.api.SAAllianceAdSdk;
import com.seldenix.union.ad.api.SAAllianceAdnMessage;
import com.seldenix.union.ad.core.SAAdPartnerDefinition;
import com.seldenix.union.ad.utils.DeviceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.platform.PlatformServer;

/** Init, its failure paths, key events and the partner switches, through SAAllianceAdSdk against the stand-in platform. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SAAllianceAdSdkInitTest {

    private static final String APP_ID = "app-test";

    /**
     * One shared server instance, which every test resets first.
     */
    private final PlatformServer platform = PlatformServer.get();

    /** What the init callback got: "ok" or the fail code. */
    private String result;

    @Before
    public void setUp() {
        platform.reset();
        // A device has an ANDROID_ID; Robolectric's has none until set, and the log base needs it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1c0de5a1c0de00");
        if (DeviceUtil.androidId == null) {
            DeviceUtil.androidId = ""; // cached by an init in an earlier test of this sandbox that had no id
        }
    }

    private SAAllianceAdInitParams params(boolean keyEvent) {
        return new SAAllianceAdInitParams.Builder().setKeyEvent(keyEvent).setInitCallback(new SAAllianceAdInitCallback() {
            @Override
            public void onSuccess() {
                result = "ok";
            }

            @Override
            public void onFail(int code, String msg) {
                // The fail code becomes the result string, so tests compare it against "1001",
                // "5001" or "503".
                result = String.valueOf(code);
            }
        }).build();
    }

    private String init() {
        // Cleared first so the wait ends on this call's answer; the result stays null if none
        // comes within 10 s.
        result = null;
        SAAllianceAdSdk.init(APP_ID, RuntimeEnvironment.getApplication(), params(false));
        await(() -> result != null);
        return result;
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        // Returns quietly after 10 s without failing, and callers assert on whatever they then
        // read.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Work posted to the main looper runs only when the looper is idled, so each pass
            // drains it before checking again.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** A log record the platform got for this stage triple (and, if given, this key event). */
    private Map<String, String> record(int stage, int status, int ecode, String appEvent) {
        for (Map<String, String> r : platform.logRecords()) {
            // Each record's value must be JSON holding numeric stage, status and ecode. The first
            // match wins, and a null appEvent matches any record.
            JsonObject v = JsonParser.parseString(r.get("value")).getAsJsonObject();
            if (v.get("stage").getAsInt() == stage && v.get("status").getAsInt() == status && v.get("ecode").getAsInt() == ecode
                    && (appEvent == null || appEvent.equals(r.get("appEvent")))) {
                return r;
            }
        }
        return null;
    }

    private Map<String, String> awaitRecord(int stage, int status, int ecode, String appEvent) {
        await(() -> record(stage, status, ecode, appEvent) != null);
        // Reads again after the wait, giving null if nothing matched within 10 s.
        return record(stage, status, ecode, appEvent);
    }

    @Test
    public void initReachesSuccessWithStrategiesAndLogsAtThePlatform() {
        assertEquals("ok", init());
        // Strategies for both placements must be present right after init.
        assertNotNull(SASDKManager.getInstance().strategy("10000011"));
        assertNotNull(SASDKManager.getInstance().strategy("40000026"));

        // The start record (1,0,0) carries the app id, and a stage-2 record and a (1,0,1) record
        // must follow.
        Map<String, String> start = awaitRecord(1, 0, 0, null);
        assertNotNull(start);
        assertEquals(APP_ID, start.get("appid"));
        assertNotNull(awaitRecord(2, 0, 0, null));
        assertNotNull(awaitRecord(1, 0, 1, null));
    }

    @Test
    public void initFailsWhenThePlatformIsDownOrAnswersAnError() {
        platform.stop();
        try {
            // With the platform stopped, init fails with 1001.
            assertEquals("1001", init());
        } finally {
            PlatformServer.get();
        }
        // A zero first argument with code 5001 reaches the callback as 5001 and is logged as
        // (1,0,2). A first argument of 503 with code 0 reaches it as 503.
        platform.failWith(0, 5001);
        assertEquals("5001", init());
        assertNotNull(awaitRecord(1, 0, 2, null));
        platform.failWith(503, 0);
        assertEquals("503", init());
    }

    @Test
    public void initSyncReturnsTheOutcome() {
        assertTrue(SAAllianceAdSdk.initSync(APP_ID, RuntimeEnvironment.getApplication(), params(false)));
        // Both the default wait and a 5000 ms wait return true, while a 1 ms limit returns false
        // before the platform can answer.
        assertTrue(SAAllianceAdSdk.initSync(APP_ID, RuntimeEnvironment.getApplication(), params(false), 5_000));
        // Too short to reach the platform.
        assertFalse(SAAllianceAdSdk.initSync(APP_ID, RuntimeEnvironment.getApplication(), params(false), 1));

        platform.failWith(0, 5001);
        // Once the platform answers with an error, initSync returns false with either wait.
        assertFalse(SAAllianceAdSdk.initSync(APP_ID, RuntimeEnvironment.getApplication(), params(false)));
        assertFalse(SAAllianceAdSdk.initSync(APP_ID, RuntimeEnvironment.getApplication(), params(false), 5_000));
    }

    @Test
    public void keyEventsReachThePlatformUnlessForbidden() {
        // Key events are turned on here through params(true).
        assertTrue(SAAllianceAdSdk.initSync(APP_ID, RuntimeEnvironment.getApplication(), params(true)));

        SAAllianceAdSdk.reportKeyEvent("activation");
        SAAllianceAdSdk.reportKeyEvent("pay_done");
        SAAllianceAdSdk.doReportKeyEventCount(3);
        // The count report arrives at stage 11 as appEvent "3", and pay_done has its own record,
        // while activation has none.
        assertNotNull(awaitRecord(11, 0, 0, "3"));
        assertNotNull(record(11, 0, 0, "pay_done"));
        assertEquals(null, record(11, 0, 0, "activation"));
    }

    private static SAAllianceAdnMessage gdt() {
        // Returns the first adn message for that definition, or null if none is listed.
        for (SAAllianceAdnMessage m : SAAllianceAdDebugConfig.getAllAdnMessage()) {
            if (m.getDefinition() == SAAdPartnerDefinition.GDT) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void debugConfigListsThePartnersSetUpAtInitAndSwitchesThem() {
        assertTrue(SAAllianceAdSdk.initSync(APP_ID, RuntimeEnvironment.getApplication(), params(false)));
        SAAllianceAdnMessage gdt = gdt();
        assertEquals("GDT", gdt.getAdnName());
        assertNotNull(gdt.getAdnVersion());
        assertTrue(gdt.isSwitchOn());
        try {
            // The switch is undone in finally, so a failure here cannot leave the partner off for
            // later tests.
            SAAllianceAdDebugConfig.switchAdnOn(gdt, false);
            // The list is read again to show the SDK keeps the switch, not only the object held
            // here.
            assertFalse(gdt().isSwitchOn());
        } finally {
            SAAllianceAdDebugConfig.switchAdnOn(gdt, true);
        }
        assertTrue(gdt().isSwitchOn());
    }
}
