/*
 * Runs the app's own ad placements in Robolectric after a launch where consent is already stored.
 * laterLaunch resets both servers, sets ANDROID_ID and the agreement flag, calls
 * MApplication.onCreate and waits for the companion's ad init flag. Each test then builds an
 * activity and polls with await until the served ad views appear. forgetInit clears that static
 * flag, so the next test's setup must wait for a fresh init.
 */
package com.draleto.mortgage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.draleto.mortgage.ui.HomeActivity;
import com.draleto.mortgage.ui.settings.FeedbackActivity;
import com.lanvatro.mortgage.R;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.platform.PlatformServer;
import standin.ssp.SspServer;

/** A later launch with YouTui named for the placements: the splash in LoadingActivity, the Feedback banner. */
@RunWith(RobolectricTestRunner.class)
public class YoutuiInAppTest {
  @Before
  public void laterLaunch() {
    PlatformServer.get().reset();
    PlatformServer.get().usePartner("10011", null);
    SspServer.get().reset();
    MApplication app = (MApplication) RuntimeEnvironment.getApplication();
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1c0de5a1c0de02");
    // The flag is committed before onCreate so startup already sees the protocol as agreed; commit
    // writes synchronously, unlike apply.
    app.getSharedPreferences("mcc", Context.MODE_PRIVATE).edit().putBoolean(LoadingActivity.IS_AGREE_PROTOCOL, true).commit();
    app.onCreate();
    // Blocks until the init flag turns true, failing after 20 seconds.
    await(() -> MApplication.Companion.getAdInitSuccess());
  }

  @After
  public void forgetInit() {
    // adInitSuccess lives on the companion and outlives the test, so without this reset a later
    // setup would pass its wait at once.
    MApplication.Companion.setAdInitSuccess(false);
  }

  /**
   * Polls the condition, idling the main looper each round so posted callbacks run and sleeping 20
   * ms so other threads can progress; after 20 s of wall time it asserts the condition once more,
   * so a timeout shows as an assertion failure, not a hang.
   */
  private static void await(BooleanSupplier done) {
    long end = System.currentTimeMillis() + 20_000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
    }
    assertTrue(done.getAsBoolean());
  }

  @Test
  public void splashShowsTheServedImageWithItsCountdownAndSkipGoesHome() {
    LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
    ViewGroup splash = loading.findViewById(R.id.splashContainer);
    await(() -> splash.findViewById(com.seldenix.ssp.ad.R.id.iv_nm_splash_content) != null);
    ImageView image = splash.findViewById(com.seldenix.ssp.ad.R.id.iv_nm_splash_content);
    assertTrue(image.getDrawable() instanceof BitmapDrawable);
    // Moves the main looper's clock on by 1000 ms before the countdown text is read; the expected
    // text is what the view shows at that point.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    TextView countDown = splash.findViewById(com.seldenix.ssp.ad.R.id.tv_nm_splash_count_down);
    assertEquals("5 跳过", countDown.getText().toString());
    // A click on the countdown view acts as skip; the test then polls until an activity has been
    // started and requires it to be HomeActivity.
    countDown.performClick();
    await(() -> shadowOf(loading).peekNextStartedActivity() != null);
    assertEquals(HomeActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
  }

  /** The user is away while the splash counts down to its end; back on the screen, the app goes home. */
  @Test
  public void aSplashThatRanOutWhileAwayGoesHomeOnReturn() {
    ActivityController<LoadingActivity> c = Robolectric.buildActivity(LoadingActivity.class).setup();
    ViewGroup splash = c.get().findViewById(R.id.splashContainer);
    await(() -> splash.findViewById(com.seldenix.ssp.ad.R.id.iv_nm_splash_content) != null);
    // While paused, seven seconds of looper time pass; the null check right after requires that
    // the countdown ending starts nothing while the activity is not resumed.
    c.pause();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
    assertNull(shadowOf(c.get()).peekNextStartedActivity());
    // Resuming alone must start HomeActivity; the check follows with no further idling.
    c.resume();
    assertEquals(HomeActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void feedbackBannerShowsAndItsCloseEmptiesTheContainer() {
    FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    ViewGroup container = feedback.findViewById(R.id.ad_container);
    await(() -> container.findViewById(com.seldenix.ssp.ad.R.id.iv_nm_banner_close2) != null);
    // After the close click, polling for zero children allows the removal to happen on a later
    // looper pass.
    container.findViewById(com.seldenix.ssp.ad.R.id.iv_nm_banner_close2).performClick();
    await(() -> container.getChildCount() == 0);
  }
}
