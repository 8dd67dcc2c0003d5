package com.draleto.mortgage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.draleto.mortgage.ui.HomeActivity;
import com.draleto.mortgage.ui.home.GjjFragment;
import com.draleto.mortgage.ui.settings.FeedbackActivity;
import com.draleto.mortgage.ui.settings.SettingsFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanvatro.mortgage.R;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import standin.platform.PlatformServer;

/** Later launches with GDT, Baidu or KS named for the placements: splash, banners and the reward video in the app. */
@RunWith(RobolectricTestRunner.class)
public class PartnersInAppTest {
  private static final String GDT = "10003", BAIDU = "10008", KS = "10004";

  private static void launch(String partner) {
    MApplication.Companion.setAdInitSuccess(false);
    PlatformServer.get().reset();
    PlatformServer.get().usePartner(partner, null);
    MApplication app = (MApplication) RuntimeEnvironment.getApplication();
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1c0de5a1c0de06");
    app.getSharedPreferences("mcc", Context.MODE_PRIVATE).edit().putBoolean(LoadingActivity.IS_AGREE_PROTOCOL, true).commit();
    app.onCreate();
    await(() -> MApplication.Companion.getAdInitSuccess());
  }

  @After
  public void forgetInit() {
    MApplication.Companion.setAdInitSuccess(false);
  }

  private static void await(BooleanSupplier done) {
    long end = System.currentTimeMillis() + 20_000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
    }
    assertTrue(done.getAsBoolean());
  }

  private static TextView find(View v, String word) {
    if (v instanceof TextView && word.contentEquals(((TextView) v).getText())) return (TextView) v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        TextView t = find(((ViewGroup) v).getChildAt(i), word);
        if (t != null) return t;
      }
    }
    return null;
  }

  /** The ad shows in the container (its 关闭 control appears); the user's close empties the container. */
  private static void showsAndCloses(ViewGroup container) {
    await(() -> find(container, "关闭") != null);
    find(container, "关闭").performClick();
    await(() -> container.getChildCount() == 0);
  }

  @Test
  public void splashShowsInLoadingAndSkipGoesHome() {
    for (String partner : Arrays.asList(GDT, BAIDU, KS)) {
      launch(partner);
      LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
      ViewGroup splash = loading.findViewById(R.id.splashContainer);
      await(() -> find(splash, "跳过") != null);
      assertNull(shadowOf(loading).peekNextStartedActivity());
      find(splash, "跳过").performClick();
      await(() -> shadowOf(loading).peekNextStartedActivity() != null);
      assertEquals(HomeActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }
  }

  @Test
  public void bannersShowOnACalculatorTabInSettingsAndFeedbackAndCloseEmpties() {
    for (String partner : Arrays.asList(GDT, BAIDU)) {
      launch(partner);
      HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
      showsAndCloses(Screens.fragment(home.getSupportFragmentManager(), GjjFragment.class).requireView().findViewById(R.id.ad_container));
      ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_settings);
      Screens.idle();
      showsAndCloses(Screens.fragment(home.getSupportFragmentManager(), SettingsFragment.class).requireView().findViewById(R.id.ad_container));
      showsAndCloses(Robolectric.buildActivity(FeedbackActivity.class).setup().get().findViewById(R.id.ad_container));
    }
  }

  @Test
  public void rewardVideoFromSettingsPlaysAndShowsTheRewardToast() {
    for (String partner : Arrays.asList(GDT, BAIDU, KS)) {
      launch(partner);
      HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
      ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_settings);
      Screens.idle();
      home.findViewById(R.id.adItem).performClick();
      View page = home.findViewById(android.R.id.content);
      await(() -> find(page, "播放完成") != null);
      find(page, "播放完成").performClick();
      await(() -> "已获得奖励，请联系客服领取".equals(ShadowToast.getTextOfLatestToast()));
      find(page, "关闭").performClick();
    }
  }
}
