/*
 * Robolectric test of banners once the ad SDK has started. Setup resets both servers, stores an
 * ANDROID_ID and the consent flag, reruns onCreate and waits until MApplication reports the init
 * done. The test then opens Home and waits for the GJJ tab's banner. It switches to Settings,
 * checks the reward entry is visible and waits for that screen's banner too. The static init flag
 * is cleared afterwards so the next class begins unanswered.
 */
package com.draleto.mortgage;

import static com.draleto.mortgage.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import com.draleto.mortgage.ui.HomeActivity;
import com.draleto.mortgage.ui.home.GjjFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanvatro.mortgage.R;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.platform.PlatformServer;
import standin.ssp.SspServer;

/** A later launch, consent given: the ad SDK starts and the screens place their banners. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
  @Before
  public void laterLaunch() {
    PlatformServer.get().reset();
    SspServer.get().reset();
    MApplication app = (MApplication) RuntimeEnvironment.getApplication();
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1c0de5a1c0de00");
    app.getSharedPreferences("mcc", Context.MODE_PRIVATE).edit().putBoolean(LoadingActivity.IS_AGREE_PROTOCOL, true).commit();
    app.onCreate(); // as at a start after the user has agreed
    // If the init flag is not set within the 10 s that await allows, setup itself fails.
    await(() -> MApplication.Companion.getAdInitSuccess());
  }

  /**
   * Polls done for up to 10 s. Each round advances the main looper's clock by 50 ms so delayed
   * posts run, then sleeps 20 ms. The final assertion turns a timeout into a failure.
   */
  private static void await(BooleanSupplier done) {
    long end = System.currentTimeMillis() + 10_000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
    }
    assertTrue(done.getAsBoolean());
  }

  @After
  public void forgetInit() {
    MApplication.Companion.setAdInitSuccess(false); // static: the next test class starts without it
  }

  @Test
  public void bannersAndRewardEntryShowOnceTheSdkHasStarted() {
    HomeActivity a = home();
    GjjFragment gjj = fragment(a.getSupportFragmentManager(), GjjFragment.class);
    ViewGroup ad = gjj.requireView().findViewById(R.id.ad_container);
    // A placed banner is the container's only child.
    await(() -> ad.getChildCount() == 1);
    ((BottomNavigationView) a.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_settings);
    idle();
    // The reward-video entry in Settings is visible once the SDK has started.
    assertEquals(View.VISIBLE, a.findViewById(R.id.adItem).getVisibility());
    ViewGroup settingsAd = a.findViewById(R.id.ad_container);
    await(() -> settingsAd.getChildCount() == 1);
  }
}
