/*
 * Robolectric tests of LoadingActivity's first launch. Setup builds the activity and checks that
 * the consent container shows while the loading view is gone. Agreeing stores the flag in "mcc"
 * and goes to HomeActivity. Refusing finishes without starting anything. The privacy link opens
 * PrivacyActivity, which loads the bundled privacy page, while LoadingActivity stays open.
 */
package com.draleto.mortgage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import com.draleto.mortgage.ui.HomeActivity;
import com.lanvatro.mortgage.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** First launch: the consent panel of LoadingActivity, its three buttons. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
  private LoadingActivity loading;

  @Before
  public void firstLaunch() {
    loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
    // With no consent stored, the consent panel shows instead of the loading view.
    assertEquals(View.VISIBLE, loading.findViewById(R.id.container).getVisibility());
    assertEquals(View.GONE, loading.findViewById(R.id.loadingView).getVisibility());
  }

  @Test
  public void agreeStoresConsentAndGoesHome() {
    loading.findViewById(R.id.agreeBtn).performClick();
    assertTrue(loading.getSharedPreferences("mcc", Context.MODE_PRIVATE).getBoolean(LoadingActivity.IS_AGREE_PROTOCOL, false));
    assertEquals(HomeActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    assertTrue(loading.isFinishing());
  }

  @Test
  public void refuseClosesTheApp() {
    loading.findViewById(R.id.notAgreeBtn).performClick();
    assertTrue(loading.isFinishing());
    // Refusing finishes the activity and starts nothing else.
    assertEquals(null, shadowOf(loading).getNextStartedActivity());
  }

  @Test
  public void scanOpensThePrivacyPage() {
    loading.findViewById(R.id.scanTv).performClick();
    Intent i = shadowOf(loading).getNextStartedActivity();
    // The captured intent is replayed by hand, since Robolectric does not start the next activity
    // itself.
    PrivacyActivity p = Robolectric.buildActivity(PrivacyActivity.class, i).setup().get();
    assertEquals("隐私政策", p.getTitle().toString());
    assertEquals("file:///android_asset/privacy.html", shadowOf((WebView) p.findViewById(R.id.webView)).getLastLoadedUrl());
    assertTrue(!loading.isFinishing());
  }
}
