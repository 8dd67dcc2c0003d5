/*
 * Robolectric test of HomeActivity's settings tab: each settings row is clicked, the intent it
 * starts is captured, and that intent is then launched to check the screen it opens. tap and
 * assertPage keep no state and work only on the activity and intent passed in, so each row is
 * checked on its own. The ad row must be hidden before any row is clicked.
 */
package com.draleto.mortgage;

import static com.draleto.mortgage.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import com.draleto.mortgage.ui.HomeActivity;
import com.draleto.mortgage.ui.settings.AboutActivity;
import com.draleto.mortgage.ui.settings.FeedbackActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanvatro.mortgage.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings opens the three pages, feedback and about; the pages load their asset. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
  /**
   * Clicks the row, then takes the next started activity from the shadow; getNextStartedActivity
   * removes what it returns, so each intent is read once.
   */
  private Intent tap(HomeActivity a, int item) {
    a.findViewById(item).performClick();
    return shadowOf(a).getNextStartedActivity();
  }

  /**
   * Builds PrivacyActivity from the captured intent, so the title and asset checked are the ones
   * that intent selects; the WebView's last loaded URL must be the asset file under the app's
   * asset folder.
   */
  private static void assertPage(Intent i, String title, String asset) {
    PrivacyActivity p = Robolectric.buildActivity(PrivacyActivity.class, i).setup().get();
    assertEquals(title, p.getTitle().toString());
    assertEquals("file:///android_asset/" + asset, shadowOf((WebView) p.findViewById(R.id.webView)).getLastLoadedUrl());
  }

  @Test
  public void settingsOpensPagesFeedbackAndAbout() {
    HomeActivity a = home();
    ((BottomNavigationView) a.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_settings);
    // Runs posted work so the tab switch from setSelectedItemId takes effect before the fragment's
    // views are looked up.
    idle();
    assertEquals(View.GONE, a.findViewById(R.id.adItem).getVisibility()); // the ad SDK has not started
    assertPage(tap(a, R.id.privacyItem), "隐私政策", "privacy.html");
    assertPage(tap(a, R.id.protocolItem), "用户协议", "protocol.html");
    assertPage(tap(a, R.id.sdkItem), "第三方共享清单", "thirdsdk.html");

    Intent feedback = tap(a, R.id.feedbackItem);
    assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
    // The feedback screen is only checked to build and set up from its intent without throwing.
    Robolectric.buildActivity(FeedbackActivity.class, feedback).setup();

    Intent about = tap(a, R.id.aboutItem);
    assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
    AboutActivity ab = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
    ab.findViewById(R.id.protocolTv).performClick();
    // The about screen's protocol link opens the same page activity, so the same title and asset
    // checks apply to its intent.
    assertPage(shadowOf(ab).getNextStartedActivity(), "用户协议", "protocol.html");
    ab.findViewById(R.id.privacyTv).performClick();
    assertTrue(shadowOf(ab).getNextStartedActivity().getComponent().getClassName().endsWith("PrivacyActivity"));
  }
}
