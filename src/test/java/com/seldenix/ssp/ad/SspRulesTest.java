/*
 * Checks SDK rules through SABannerAd loads: the impression URL's timestamp and price macros,
 * tracking only the first click, and how no-fill, error and broken-material replies fail a load.
 * setUp runs SspHarness.init and builds a bare activity; banner loads and waits, and on success
 * attaches and renders the ad, while error carries the failure text that the assertions read.
 */
package com.seldenix.ssp.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.union.ad.adinfo.AdError;
import com.seldenix.union.ad.api.SABaseAd;
import com.seldenix.union.ad.api.banner.SABannerAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Rules the YouTui jobs rest on: macros in tracking URLs, the first-click-only rule, no-fill and error replies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SspRulesTest {

    private Activity activity;
    /**
     * Holds the ad error list of the last failed load; banner sets it only on failure, so tests
     * reset it to null before each further load.
     */
    private String error;

    @Before
    public void setUp() {
        SspHarness.init();
        activity = SspHarness.activity();
    }

    /** Loads and shows a banner of this placement (when the load fails, error holds the sources' errors). */
    private SABannerAd banner(String slot) {
        // Either callback sets done, so waitFor ends on success and on failure alike.
        boolean[] done = {false};
        SABannerAd banner = new SABannerAd(slot, activity);
        banner.setLoadListener(new SABaseAd.LoadListener() {
            @Override
            public void onLoaded() {
                done[0] = true;
            }

            @Override
            public void onError(AdError e) {
                error = String.valueOf(banner.getAdErrorList());
                done[0] = true;
            }
        });
        banner.load();
        SspHarness.waitFor(() -> done[0]);
        // A failed load returns the banner unrendered; callers then inspect error.
        if (error != null) {
            return banner;
        }
        SspHarness.container(activity).addView(banner.getAdView());
        banner.render();
        // Rendering finishes later; the banner counts as shown once its content image view exists.
        SspHarness.waitFor(() -> banner.getAdView().findViewById(R.id.iv_nm_banner_content) != null);
        return banner;
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Moving the clock on by 100 ms lets posted click handling run before the next step.
        SspHarness.advance(100);
    }

    @Test
    public void impressionUrlCarriesTimestampAndEncodedPrice() {
        banner("40000013");
        SspHarness.waitFor(() -> !SspHarness.ssp.hits("/t/pa").isEmpty());
        String pa = SspHarness.ssp.hits("/t/pa").get(0);
        // ts must be exactly 13 digits, the width of a millisecond timestamp, and p must be MjUw
        // for this placement's price.
        assertTrue(pa, pa.matches("/t/pa\\?ts=\\d{13}&p=MjUw"));
    }

    @Test
    public void clicksAreTrackedOnceWithTheirPositionEvenBeforeAnyImpression() {
        // no impression URL: nothing has set the timestamp macro before the click
        SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE = "";
        // Placement 90000014 is served with an empty pa list, so no impression URL fires before
        // the click.
        SspHarness.ssp.serve("90000014", item -> item.getAsJsonObject("monitor").add("pa", new JsonArray()));
        SABannerAd banner = banner("40000014");
        // The first child of the ad view's first child is the view the taps are sent to.
        View ad = ((ViewGroup) ((ViewGroup) banner.getAdView()).getChildAt(0)).getChildAt(0);
        tap(ad, 12, 7);
        SspHarness.waitFor(() -> !SspHarness.ssp.hits("/t/ca").isEmpty());
        // The second tap at another spot is still handled, shown by two /t/ldpca hits, while /t/ca
        // must keep only the first click with x=12 and y=7.
        tap(ad, 30, 9);
        SspHarness.waitFor(() -> SspHarness.ssp.hits("/t/ldpca").size() == 2);
        List<String> ca = SspHarness.ssp.hits("/t/ca");
        assertEquals("only the first click of an ad is tracked", 1, ca.size());
        assertTrue(ca.get(0), ca.get(0).matches("/t/ca\\?x=12&y=7&ts=\\d{13}"));
    }

    @Test
    public void noFillAndErrorRepliesFailTheLoad() {
        // Four failures in turn, with error reset between them: noFill with true and with false, a
        // 500 reply, and an adm pointing at a missing image; each load must fail with text naming
        // its cause.
        SspHarness.ssp.noFill("90000031", true);
        banner("40000031");
        assertTrue(error, error.contains("no ad for 90000031"));

        error = null;
        SspHarness.ssp.noFill("90000026", false);
        banner("40000026");
        assertTrue(error, error.contains("无填充"));

        error = null;
        SspHarness.ssp.failWith("90000012", 500);
        banner("40000012");
        assertTrue(error, error.contains("500"));

        error = null;
        SspHarness.ssp.serve("90000013", item -> item.getAsJsonObject("material")
                .addProperty("adm", SspHarness.ssp.base() + "/img/missing.png"));
        banner("40000013");
        assertTrue(error, error.contains("素材加载失败"));
    }
}
