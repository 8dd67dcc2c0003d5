package com.draleto.mortgage;

import static com.draleto.mortgage.Screens.fragment;
import static com.draleto.mortgage.Screens.home;
import static com.seldenix.union.ad.ad.CsjGroDelegatesTest.PARTNERS;
import static com.seldenix.union.ad.ad.CsjGroDelegatesTest.find;
import static com.seldenix.union.ad.ad.CsjGroDelegatesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import com.draleto.mortgage.ui.HomeActivity;
import com.draleto.mortgage.ui.home.GjjFragment;
import com.draleto.mortgage.ui.settings.FeedbackActivity;
import com.draleto.mortgage.ui.settings.SettingsFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanvatro.mortgage.R;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import standin.platform.PlatformServer;

/** A later launch with CSJ, then GroMore, named for every placement: splash, banners and the reward video in the app. */
@RunWith(RobolectricTestRunner.class)
public class CsjGroInAppTest {
  /** Starts the app again, consent given, with the platform naming this partner. */
  private static void launch(String partner) {
    PlatformServer.get().reset();
    PlatformServer.get().usePartner(partner, null);
    MApplication app = (MApplication) RuntimeEnvironment.getApplication();
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1c0de5a1c0de05");
    app.getSharedPreferences("mcc", Context.MODE_PRIVATE).edit().putBoolean(LoadingActivity.IS_AGREE_PROTOCOL, true).commit();
    MApplication.Companion.setAdInitSuccess(false);
    app.onCreate();
    await(() -> MApplication.Companion.getAdInitSuccess());
  }

  @After
  public void forgetInit() {
    MApplication.Companion.setAdInitSuccess(false);
  }

  private static void await(BooleanSupplier done) {
    long end = System.currentTimeMillis() + 10_000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
    }
    assertTrue(done.getAsBoolean());
  }

  @Test
  public void splashShowsInLoadingActivityAndSkipGoesHome() {
    for (String[] p : PARTNERS) {
      launch(p[0]);
      LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
      ViewGroup splash = loading.findViewById(R.id.splashContainer);
      await(() -> find(splash, "跳过") != null);
      tap(splash, "跳过");
      await(() -> shadowOf(loading).peekNextStartedActivity() != null);
      assertEquals(HomeActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }
  }

  /** The banner in the container shows; its close control empties the container. */
  private static void bannerShowsAndCloses(ViewGroup container) {
    await(() -> find(container, "关闭") != null);
    tap(container, "关闭");
    await(() -> container.getChildCount() == 0);
  }

  @Test
  public void bannersOnCalculatorSettingsAndFeedbackCloseEmptyTheirContainer() {
    for (String[] p : PARTNERS) {
      launch(p[0]);
      HomeActivity a = home();
      bannerShowsAndCloses(fragment(a.getSupportFragmentManager(), GjjFragment.class).requireView().findViewById(R.id.ad_container));
      ((BottomNavigationView) a.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_settings);
      Screens.idle();
      bannerShowsAndCloses(fragment(a.getSupportFragmentManager(), SettingsFragment.class).requireView().findViewById(R.id.ad_container));
      FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
      bannerShowsAndCloses(feedback.findViewById(R.id.ad_container));
    }
  }

  @Test
  public void rewardVideoFromSettingsPlaysAndShowsTheRewardToast() {
    for (String[] p : PARTNERS) {
      launch(p[0]);
      HomeActivity a = home();
      ((BottomNavigationView) a.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_settings);
      Screens.idle();
      a.findViewById(R.id.adItem).performClick();
      ViewGroup content = a.findViewById(android.R.id.content);
      await(() -> find(content, "播放完成") != null);
      tap(content, "播放完成");
      await(() -> "已获得奖励，请联系客服领取".equals(ShadowToast.getTextOfLatestToast()));
      ShadowToast.reset();
    }
  }
}
