/*
 * Robolectric tests of the ad SDK start once consent is stored. Before each test, PlatformServer
 * is reset, the consent flag and an ANDROID_ID are written, and the test registers with EventBus.
 * Each test then calls MApplication.onCreate again and records the success flag of every
 * AdInitEvent. One test expects a single successful answer and the static init flag set. The other
 * makes PlatformServer fail and expects a single failed answer, with an already open
 * LoadingActivity moving on to HomeActivity. After each test the class unregisters and clears the
 * static flag.
 */
package com.draleto.mortgage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import com.draleto.mortgage.event.AdInitEvent;
import com.draleto.mortgage.ui.HomeActivity;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.platform.PlatformServer;

/** With consent given, MApplication inits the ad SDK against the stand-in platform and posts AdInitEvent. */
@RunWith(RobolectricTestRunner.class)
public class AdInitTest {
  private final PlatformServer platform = PlatformServer.get();
  /**
   * A thread-safe list, because EventBus by default calls onAdInit on whichever thread posts the
   * event while the test thread polls this list.
   */
  private final List<Boolean> events = new CopyOnWriteArrayList<>();
  private MApplication app;

  @Before
  public void consentGiven() {
    platform.reset();
    app = (MApplication) RuntimeEnvironment.getApplication();
    // commit writes synchronously, so the flag is stored before startApp runs onCreate.
    app.getSharedPreferences("mcc", Context.MODE_PRIVATE).edit().putBoolean(LoadingActivity.IS_AGREE_PROTOCOL, true).commit();
    // A device has an ANDROID_ID; the SDK's log records need it.
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1c0de5a1c0de00");
    EventBus.getDefault().register(this);
  }

  @After
  public void unregister() {
    EventBus.getDefault().unregister(this);
    MApplication.Companion.setAdInitSuccess(false); // static: other tests start with the SDK not answered
  }

  @Subscribe
  public void onAdInit(AdInitEvent event) {
    events.add(event.getSuccess());
  }

  /** Starts the app again, now that consent is stored, and waits for the init's answer. */
  private void startApp() throws InterruptedException {
    app.onCreate();
    // Polls for at most 10 s. Each round runs pending main-looper work and sleeps 20 ms. On a
    // timeout the list stays empty and the test's assertions fail.
    long end = System.currentTimeMillis() + 10_000;
    while (events.isEmpty() && System.currentTimeMillis() < end) {
      Screens.idle();
      Thread.sleep(20);
    }
  }

  @Test
  public void initSuccessReachesTheApp() throws InterruptedException {
    startApp();
    // Exactly one event arrived, and it reports success.
    assertEquals(List.of(true), events);
    assertTrue(MApplication.Companion.getAdInitSuccess());
  }

  @Test
  public void initFailureSendsTheAppHome() throws InterruptedException {
    platform.failWith(0, 5001);
    // Created before the start so that it exists when the failed answer arrives; the test expects
    // it to start HomeActivity and finish.
    LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
    startApp();
    assertEquals(List.of(false), events);
    assertEquals(HomeActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    assertTrue(loading.isFinishing());
  }
}
