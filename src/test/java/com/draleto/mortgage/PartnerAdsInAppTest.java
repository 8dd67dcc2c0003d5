/*
 * Robolectric tests that loop over partner codes. Each round resets PlatformServer, names a
 * partner and relaunches the app until MApplication reports the SDK started. In every round, the
 * splash must stay past its fallback and go Home on skip. Banners on a tab, in Settings and in
 * Feedback must each empty their container when closed. The reward video from Settings must end
 * with the reward toast. The rounds share the main looper and the toast log, so each relaunch
 * clears the init flag and each reward round resets the toasts.
 */
package com.draleto.mortgage;

import static com.draleto.mortgage.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/** Later launches with each partner the stand-in platform names (MTG, Sigmob, Beizi, Oneway, CSJ, GroMore, GDT, Baidu, KS, as each registers the type): splash, banners, reward video in the app. */
@RunWith(RobolectricTestRunner.class)
public class PartnerAdsInAppTest {
  private void launchWith(String partner) {
    PlatformServer.get().reset();
    // Only partner "10006" is given the second value; every other code passes null.
    PlatformServer.get().usePartner(partner, "10006".equals(partner) ? "1006_2006" : null);
    MApplication app = (MApplication) RuntimeEnvironment.getApplication();
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1c0de5a1c0de07");
    app.getSharedPreferences("mcc", Context.MODE_PRIVATE).edit().putBoolean(LoadingActivity.IS_AGREE_PROTOCOL, true).commit();
    // Cleared before onCreate so that await waits for this launch's init and not the previous
    // partner's.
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
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the tabs place their banner 100 ms after their view
      try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
    }
    assertTrue(done.getAsBoolean());
  }

  /**
   * Depth-first search for a TextView whose text equals word exactly. It returns the first match,
   * or null when none is in the tree.
   */
  private static TextView find(View v, String word) {
    if (v instanceof TextView && word.contentEquals(((TextView) v).getText())) return (TextView) v;
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      TextView t = find(((ViewGroup) v).getChildAt(i), word);
      if (t != null) return t;
    }
    return null;
  }

  /** Waits for the control with that word inside root and taps it. */
  private static void tap(View root, String word) {
    await(() -> find(root, word) != null);
    idle(); // the ad's impression, told once it is up
    find(root, word).performClick();
    idle();
  }

  @Test
  public void splashShowsAndSkipGoesHome() {
    for (String partner : Arrays.asList("10006", "10007", "10009", "10010", "10002", "10005", "10003", "10008", "10004")) {
      launchWith(partner);
      LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
      await(() -> find(loading.findViewById(R.id.splashContainer), "跳过") != null);
      // The assertion below checks that nothing was started while the ad stayed up.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9)); // past the 8 s fallback: the shown ad stays
      assertNull(shadowOf(loading).peekNextStartedActivity());
      tap(loading.findViewById(R.id.splashContainer), "跳过");
      await(() -> shadowOf(loading).peekNextStartedActivity() != null);
      assertEquals(HomeActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }
  }

  @Test
  public void bannersShowOnATabInSettingsAndFeedbackAndCloseEmptiesThem() {
    for (String partner : Arrays.asList("10006", "10002", "10005", "10003", "10008")) {
      launchWith(partner);
      HomeActivity home = home();
      ViewGroup tab = fragment(home.getSupportFragmentManager(), GjjFragment.class).requireView().findViewById(R.id.ad_container);
      tap(tab, "关闭");
      // Closing removes the banner view, leaving the container empty.
      await(() -> tab.getChildCount() == 0);
      ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_settings);
      idle();
      // Settings has its own container, which gets its own banner.
      ViewGroup settings = fragment(home.getSupportFragmentManager(), SettingsFragment.class).requireView().findViewById(R.id.ad_container);
      tap(settings, "关闭");
      await(() -> settings.getChildCount() == 0);
      home.onBackPressed(); // back on Home, the tab's new view gets its own banner
      idle();
      ViewGroup tabAgain = fragment(home.getSupportFragmentManager(), GjjFragment.class).requireView().findViewById(R.id.ad_container);
      tap(tabAgain, "关闭");
      await(() -> tabAgain.getChildCount() == 0);
      ViewGroup feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get().findViewById(R.id.ad_container);
      tap(feedback, "关闭");
      await(() -> feedback.getChildCount() == 0);
    }
  }

  @Test
  public void rewardVideoFromSettingsPlaysAndShowsTheRewardToast() {
    for (String partner : Arrays.asList("10006", "10007", "10010", "10002", "10005", "10003", "10008", "10004")) {
      launchWith(partner);
      HomeActivity home = home();
      ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_settings);
      idle();
      home.findViewById(R.id.adItem).performClick();
      View page = home.findViewById(android.R.id.content);
      // Partner "10006" goes through a first play that is closed early, then the entry is tapped
      // again and the normal play-through follows.
      if ("10006".equals(partner)) { // MTG closed at once, before 领取奖励: no effective reward, no toast
        await(() -> find(page, "领取奖励") != null);
        tap((View) find(page, "领取奖励").getParent(), "关闭");
        assertNull(ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.adItem).performClick();
      }
      await(() -> find(page, "领取奖励") != null || find(page, "播放完成") != null);
      // Partners end the play-through with one of two words, so the test taps whichever is on
      // screen.
      String playThrough = find(page, "领取奖励") != null ? "领取奖励" : "播放完成";
      View video = (View) find(page, playThrough).getParent(); // over the screen, with its own 关闭
      tap(video, playThrough);
      tap(video, "关闭");
      // The toast comes only after the play-through is confirmed and the video closed.
      await(() -> "已获得奖励，请联系客服领取".equals(ShadowToast.getTextOfLatestToast()));
      // Cleared so the next partner's await cannot match this round's toast.
      ShadowToast.reset();
    }
  }
}
