/*
 * Drives one partner's jobs through the public SDK API under Robolectric. SspHarness supplies the
 * initialized SDK, the activity, a fake ad server whose hits the tests inspect, and a clock the
 * tests advance. Each splash test goes through showSplash, which loads and shows an ad in a fresh
 * container and returns that container so the test can find the ad's views by id. Listener
 * callbacks append short names to events, and waitFor polls on that list or on server hits, so the
 * assertions cover both what is on screen and what was reported.
 */
package com.seldenix.ssp.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldenix.ssp.ad.activity.SAAllianceWebViewActivity;
import com.seldenix.union.ad.adinfo.AdError;
import com.seldenix.union.ad.api.SABaseAd;
import com.seldenix.union.ad.api.banner.SABannerAd;
import com.seldenix.union.ad.api.splash.SASplashAd;
import com.seldenix.union.ad.utils.DeviceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The YouTui jobs through the SDK's API: init, splash (countdown, skip, time over, click), banner (show, close). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class YoutuiJobsTest {

    /**
     * Names of the callbacks received, in order. JUnit builds a new instance for each test, so the
     * list starts empty each time, and it is printed as the message when a load fails.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        SspHarness.init();
        activity = SspHarness.activity();
    }

    @Test
    public void initOfTheYoutuiPartner() {
        assertEquals("ok", SspHarness.initResult);
        // Init success alone is not enough here: the test also waits for the init stats report
        // (type=0) to reach the server.
        SspHarness.waitFor(() -> !SspHarness.ssp.hits("/ssp/stats?type=0").isEmpty());
        assertEquals("y100011", DeviceUtil.getSSPAppId());
    }

    private FrameLayout showSplash() {
        // A one-element array lets the anonymous listener set a flag the method can read, because
        // a captured local must be effectively final.
        boolean[] loaded = {false};
        SASplashAd splash = new SASplashAd(activity, "10000011", new SABaseAd.LoadListener() {
            @Override
            public void onLoaded() {
                loaded[0] = true;
            }

            @Override
            public void onError(AdError error) {
                events.add("error " + error);
            }
        });
        splash.setInteractionListener(new SASplashAd.InteractionListener() {
            public void sa_splashShowFail(AdError error) { events.add("fail"); }
            public void sa_splashDidShow() { events.add("show"); }
            public void sa_splashDidClick() { events.add("click"); }
            public void sa_splashDidSkip() { events.add("skip"); }
            public void sa_splashDidTimeOver() { events.add("timeover"); }
            // Life-time ticks are ignored, so events holds only the discrete callbacks the tests
            // look for.
            public void sa_splashLifeTime(long ms) { }
            public void sa_splashDidExposure() { events.add("exposure"); }
        });
        splash.loadAd();
        // The wait stops on either outcome: onError adds to events, so a failed load ends the wait
        // at once and the next assertion prints the error.
        SspHarness.waitFor(() -> loaded[0] || !events.isEmpty());
        assertTrue(events.toString(), loaded[0]);
        FrameLayout container = SspHarness.container(activity);
        // The ad is shown only after it has loaded, and the wait for show means callers start with
        // the splash already on screen.
        splash.showInContainer(container);
        SspHarness.waitFor(() -> events.contains("show"));
        return container;
    }

    @Test
    public void splashShowsTheServedImageCountsDownAndTimesOver() {
        FrameLayout container = showSplash();
        ImageView image = container.findViewById(R.id.iv_nm_splash_content);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // The placement is asked for as 10000011, but the first ad request carries
        // sposid=90000011, and that is what is checked here.
        assertTrue(SspHarness.ssp.hits("/ssp/ad?").get(0).contains("sposid=90000011"));
        // The countdown is read only after the /t/pa tracking hit has reached the server.
        SspHarness.waitFor(() -> !SspHarness.ssp.hits("/t/pa").isEmpty());
        TextView countDown = container.findViewById(R.id.tv_nm_splash_count_down);
        // Worked from the asserts: after 1 s the label reads 5 and after 3 s in total it reads 3,
        // so it drops by one each second, and timeover has not fired yet.
        SspHarness.advance(1000);
        assertEquals("5 跳过", countDown.getText().toString());
        SspHarness.advance(2000);
        assertEquals("3 跳过", countDown.getText().toString());
        assertFalse(events.contains("timeover"));
        // At 6 s in total the label reaches 0 and the timeover callback has fired.
        SspHarness.advance(3000);
        assertEquals("0 跳过", countDown.getText().toString());
        assertTrue(events.toString(), events.contains("timeover"));
    }

    @Test
    public void splashSkip() {
        FrameLayout container = showSplash();
        // Clicking the countdown label is the skip action.
        container.findViewById(R.id.tv_nm_splash_count_down).performClick();
        // Advancing 6 s passes the point where the countdown timed over in the previous test, so a
        // missing timeover shows that the skip stopped it.
        SspHarness.advance(6000);
        SspHarness.waitFor(() -> events.contains("skip"));
        assertFalse("skip stops the countdown", events.contains("timeover"));
        SspHarness.waitFor(() -> !SspHarness.ssp.hits("/ssp/stats?type=8&").isEmpty());
        // The skip is reported as a type=8 stat whose query carries sub=1&action=1.
        assertTrue(SspHarness.ssp.hits("/ssp/stats?type=8&").get(0).contains("sub=1&action=1"));
    }

    @Test
    public void splashClickOpensTheLandingPageAndIsTracked() {
        FrameLayout container = showSplash();
        // The container's first child is the view that showInContainer added, so the click lands
        // on the ad itself.
        container.getChildAt(0).performClick();
        SspHarness.waitFor(() -> events.contains("click"));
        // The click must start the SDK's web view activity for the landing page; Robolectric
        // records started intents instead of launching them.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SAAllianceWebViewActivity.class.getName(), next.getComponent().getClassName());
        // Both the click track (/t/ca) and the landing-page track (/t/ldpca) must reach the
        // server.
        SspHarness.waitFor(() -> !SspHarness.ssp.hits("/t/ca").isEmpty() && !SspHarness.ssp.hits("/t/ldpca").isEmpty());
    }

    @Test
    public void bannerShowsAndItsCloseEmptiesTheContainer() {
        boolean[] loaded = {false};
        SABannerAd banner = new SABannerAd("40000012", activity);
        banner.setLoadListener(new SABaseAd.LoadListener() {
            @Override
            public void onLoaded() {
                loaded[0] = true;
            }

            @Override
            public void onError(AdError error) {
                events.add("error " + error);
            }
        });
        banner.setInteractionListener(new SABannerAd.InteractionListener() {
            public void sa_bannerRenderSuccess() { events.add("render"); }
            public void sa_bannerRenderFailure(AdError error) { events.add("renderfail"); }
            public void sa_bannerShowFailure(AdError error) { events.add("fail"); }
            public void sa_bannerDidShow() { events.add("show"); }
            public void sa_bannerDidClick() { events.add("click"); }
            public void sa_bannerDidClose() { events.add("close"); }
            public void sa_bannerDidExposure() { }
        });
        banner.load();
        SspHarness.waitFor(() -> loaded[0] || !events.isEmpty());
        assertTrue(events.toString(), loaded[0]);
        // The banner's view is attached to the container before render is called, and the show
        // callback is then awaited as the sign that rendering finished.
        SspHarness.container(activity).addView(banner.getAdView());
        banner.render();
        SspHarness.waitFor(() -> events.contains("show"));
        ImageView image = banner.getAdView().findViewById(R.id.iv_nm_banner_content);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        View close = banner.getAdView().findViewById(R.id.iv_nm_banner_close);
        // Only one of the two close buttons is expected to be showing: the first id is used if it
        // is present and shown, otherwise the second.
        if (close == null || !close.isShown()) {
            close = banner.getAdView().findViewById(R.id.iv_nm_banner_close2);
        }
        // The ad view's first child is taken before the click, because closing empties it.
        ViewGroup bannerLayout = (ViewGroup) ((ViewGroup) banner.getAdView()).getChildAt(0);
        assertNotNull(bannerLayout);
        close.performClick();
        // The layout is emptied during performClick itself, before the close callback is awaited.
        assertEquals(0, bannerLayout.getChildCount());
        SspHarness.waitFor(() -> events.contains("close"));
    }
}
