/*
 * Tests the union SDK's ad types as served through the ssp client, with PlatformServer supplying
 * strategies and SspServer supplying ads and recording report hits. setUp resets both servers,
 * raises the strategies' time limits, sets an ANDROID_ID and starts the SDK. Listeners are dynamic
 * proxies that record each callback by method name in calls, and await blocks until a named
 * callback or onError arrives. The tests then inspect the drawn views and dialogs, perform clicks,
 * and check that the landing page, the download and the report paths were reached.
 */
package com.seldenix.ssp.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.seldenix.ssp.ad.activity.SAAllianceWebViewActivity;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.union.ad.api.SAAllianceAdInitParams;
import com.seldenix.union.ad.api.SAAllianceAdSdk;
import com.seldenix.union.ad.api.SABaseAd;
import com.seldenix.union.ad.api.expressfeed.SAExpressFeedAd;
import com.seldenix.union.ad.api.expressfeed.SAExpressFeedAdManager;
import com.seldenix.union.ad.api.feed.SAFeedAd;
import com.seldenix.union.ad.api.feed.SAFeedAdManager;
import com.seldenix.union.ad.api.interstitial.SAInterstitialAd;
import com.seldenix.union.ad.api.unifiedfeed.SANativeAdData;
import com.seldenix.union.ad.api.unifiedfeed.SAUnifiedFeedAdInteractionListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.platform.PlatformServer;
import standin.ssp.SspServer;

/** The SDK's ad types served by YouTui (the client com.seldenix.ssp.ad) from the stand-in ssp server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YoutuiAdTypesTest {
    private final SspServer ssp = SspServer.get();
    /** Callbacks received: method name -> its arguments. */
    private final Map<String, Object[]> calls = new ConcurrentHashMap<>();
    private Activity activity;

    @Before
    public void setUp() {
        PlatformServer platform = PlatformServer.get();
        platform.reset();
        platform.usePartner("10011", null);
        // Time limits (s) that a cold, shared test machine keeps.
        platform.editStrategies(a -> a.forEach(e -> {
            // Each of the four limits is set to 30 on every strategy the platform serves.
            for (String k : new String[]{"biddingTimeout", "parallelGroupTimeout", "singleAdOriginTimeout", "sumAdOriginTimeout"}) {
                e.getAsJsonObject().addProperty(k, 30);
            }
        }));
        ssp.reset();
        // A device has an ANDROID_ID; Robolectric's has none until set.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        com.seldenix.union.ad.utils.DeviceUtil.androidId = "";
        // Started after the platform edits, so the SDK reads the edited strategies.
        startSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The SDK starts (again) with the strategies the platform serves now. */
    private static void startSdk() {
        // initSync returns whether the start succeeded; a failure stops the test here.
        assertTrue(SAAllianceAdSdk.initSync("app-test", RuntimeEnvironment.getApplication(), new SAAllianceAdInitParams.Builder().build()));
    }

    /** A listener that records each callback in calls. */
    @SuppressWarnings("unchecked")
    private <T> T record(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                // Object methods are answered by the proxy itself, with identity equality, a hash
                // of 0 and the text "listener", so storing or logging a listener records no
                // callback.
                return m.getName().equals("equals") ? p == args[0] : m.getName().equals("hashCode") ? 0 : "listener";
            }
            // No-argument methods get an empty array, because ConcurrentHashMap rejects null
            // values and containsKey must still see the call.
            calls.put(m.getName(), args == null ? new Object[0] : args);
            // Returning null fits only void methods; a listener method with a primitive return
            // type would throw on unboxing.
            return null;
        });
    }

    private void await(String call) {
        // Stops early on onError, so a failed load fails at once with the error's first argument
        // instead of timing out.
        SAAllianceAdClientTest.await(() -> calls.containsKey(call) || calls.containsKey("onError"));
        assertTrue(call + " " + (calls.containsKey("onError") ? calls.get("onError")[0] : calls.keySet()), calls.containsKey(call));
    }

    /** The landing page the click opened: its URL is the served one and the WebView loads it. */
    private void assertLandingPageOpened() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The click must have started the WebView activity.
        assertEquals(SAAllianceWebViewActivity.class.getName(), next.getComponent().getClassName());
        SAAllianceAdData data = (SAAllianceAdData) next.getSerializableExtra("extra_name_land_page_ad_data");
        assertEquals(ssp.base() + "/landing.html", data.getMaterial().getLdp());
        // The activity is built from the started intent to check that its WebView loaded the
        // served URL.
        Activity page = Robolectric.buildActivity(SAAllianceWebViewActivity.class, next).setup().get();
        assertEquals(ssp.base() + "/landing.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_nm_landing_page)).getLastLoadedUrl());
        // Both the click report and the landing-page click report must reach the server.
        SAAllianceAdClientTest.await(() -> !ssp.hits("/t/ca").isEmpty() && !ssp.hits("/t/ldpca").isEmpty());
    }

    private SAExpressFeedAd loadExpressFeed() {
        SAExpressFeedAdManager manager = new SAExpressFeedAdManager("30000001");
        manager.setActivity(activity);
        manager.setLoadListener(record(SAExpressFeedAdManager.LoadListener.class));
        manager.loadExpressFeedAd();
        await("onExpressFeedAdLoad");
        SAExpressFeedAd ad = ((List<SAExpressFeedAd>) calls.get("onExpressFeedAdLoad")[0]).get(0);
        // Set before render so that the render callbacks are recorded too.
        ad.setInteractionListener(record(SAExpressFeedAd.InteractionListener.class));
        ad.render();
        return ad;
    }

    @Test
    public void interstitialShowsTheServedImageAndCloses() {
        SAInterstitialAd ad = new SAInterstitialAd(activity, "50000001", record(SABaseAd.LoadListener.class));
        ad.setInteractionListener(record(SAInterstitialAd.InteractionListener.class));
        ad.loadAd();
        await("onLoaded");
        ad.showAtActivity(activity);
        await("sa_interstitialDidShow");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = dialog.findViewById(R.id.iv_nm_interstitial_content);
        // The dialog shows the bitmap of the served image, which is 320 px wide.
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        dialog.findViewById(R.id.iv_nm_interstitial_close).performClick();
        // The close click dismisses the dialog synchronously.
        assertFalse(dialog.isShowing());
        await("sa_interstitialDidClose");
    }

    /** An interstitial shown with no interaction listener still counts against its partner's daily cap of one. */
    @Test
    public void anInterstitialShownWithoutAListenerCountsAgainstTheCap() {
        PlatformServer.get().editStrategies(a -> a.forEach(e -> {
            // The first ad of every strategy is put in group "capped" with limitTimes 1.
            JsonObject item = e.getAsJsonObject().getAsJsonArray("ads").get(0).getAsJsonObject();
            item.addProperty("groupId", "capped");
            item.addProperty("limitTimes", 1);
        }));
        // Restarted so the SDK picks up the capped strategies.
        startSdk();
        SAInterstitialAd ad = new SAInterstitialAd(activity, "50000001", record(SABaseAd.LoadListener.class));
        ad.loadAd();
        await("onLoaded");
        ad.showAtActivity(activity);
        // With no interaction listener there is no show callback to wait for, so the wait is on
        // the show report hit instead.
        SAAllianceAdClientTest.await(() -> !ssp.hits("/t/pa").isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_nm_interstitial_close).performClick();

        calls.clear();
        // A second load at the same slot after one show must end in onError.
        new SAInterstitialAd(activity, "50000001", record(SABaseAd.LoadListener.class)).loadAd();
        await("onError");
    }

    @Test
    public void expressFeedDrawsTheServedAdAndAClickOpensTheLandingPage() {
        SAExpressFeedAd ad = loadExpressFeed();
        await("sa_feedAdRenderSuccess");
        View card = ad.getAdView();
        assertNotNull(card);
        ImageView image = card.findViewById(R.id.iv_nm_banner_content);
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        activity.setContentView(card);
        await("sa_feedAdDidShow");
        // Put on screen again, as a list does with a recycled card: still one impression.
        activity.setContentView(new FrameLayout(activity));
        activity.setContentView(card);

        card.performClick();
        await("sa_feedAdDidClick");
        assertLandingPageOpened();
        // The re-attach and the click added no second show report.
        assertEquals(1, ssp.hits("/t/pa").size());
    }

    /** The slot asks for two ads: the request counts two and the app gets both; one whose image fails leaves the other. */
    @Test
    public void expressFeedBringsTheAdsTheSlotAsksFor() {
        PlatformServer.get().editStrategies(a -> a.forEach(e ->
                e.getAsJsonObject().getAsJsonArray("ads").get(0).getAsJsonObject().addProperty("adLoadNum", 2)));
        startSdk();
        // Round 0 serves two good ads; round 1 breaks the image of the first served item.
        for (int broken = 0; broken < 2; broken++) {
            int[] served = {0};
            boolean breakFirst = broken == 1;
            ssp.serve("90000001", item -> {
                // served[0]++ == 0 holds only for the first item of the round, so exactly one ad
                // gets the missing image.
                if (breakFirst && served[0]++ == 0) {
                    item.getAsJsonObject("material").addProperty("adm", ssp.base() + "/img/missing.png");
                }
            });
            calls.clear();
            SAExpressFeedAdManager manager = new SAExpressFeedAdManager("30000001");
            manager.setActivity(activity);
            manager.setLoadListener(record(SAExpressFeedAdManager.LoadListener.class));
            manager.loadExpressFeedAd();
            await("onExpressFeedAdLoad");
            // Round 0 expects 2 ads and round 1 expects 2 - 1 = 1.
            assertEquals(2 - broken, ((List<?>) calls.get("onExpressFeedAdLoad")[0]).size());
            // Hits are kept across both rounds, so round n's request is hit n, and each must carry
            // count=2.
            assertTrue(ssp.hits("/ssp/ad").get(broken).contains("count=2"));
        }
    }

    @Test
    public void anAppDownloadAdAsksWithTheDownloadDialog() {
        ssp.serve("90000001", item -> {
            // ldptype 1 with an apk landing URL turns the click into a download that asks first.
            item.getAsJsonObject("material").addProperty("ldptype", 1);
            item.getAsJsonObject("material").addProperty("ldp", ssp.base() + "/app/demo.apk");
        });
        View card = loadExpressFeed().getAdView();
        activity.setContentView(card);
        await("sa_feedAdDidShow");
        card.performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("下载", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("下载 demo？", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the dismissal posted by the button click takes effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Waits for the download-done report before checking that the apk was fetched once and the
        // start was reported once.
        SAAllianceAdClientTest.await(() -> !ssp.hits("/t/dldone").isEmpty());
        assertEquals(1, ssp.hits("/app/demo.apk").size());
        assertEquals(1, ssp.hits("/t/dlstart").size());
        Intent install = shadowOf(activity).getNextStartedActivity();
        // After the download, the install intent carries the Android package archive type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void selfRenderFeedDrawsTheServedAdAndAClickOpensTheLandingPage() {
        SAFeedAdManager manager = new SAFeedAdManager("30000003");
        manager.setActivity(activity);
        manager.setLoadListener(record(SAFeedAdManager.LoadListener.class));
        manager.loadFeedAd();
        await("onFeedAdLoad");
        SANativeAdData data = ((List<SAFeedAd>) calls.get("onFeedAdLoad")[0]).get(0).getNativeAdData();
        assertEquals("Stand-in ad", data.getTitle());
        assertEquals(ssp.base() + "/img/ad.png", data.getImageList().get(0));

        FrameLayout container = new FrameLayout(activity);
        ImageView image = new ImageView(activity);
        View button = new View(activity);
        container.addView(image);
        container.addView(button);
        // The button is passed as the clickable view and the image view as the one to fill with
        // the served image.
        data.bindAdToView(container, null, null, Collections.singletonList(button), Collections.emptyList(), null, null,
                Collections.singletonList(image), record(SAUnifiedFeedAdInteractionListener.class));
        activity.setContentView(container);
        await("onAdShow");
        // The image is filled asynchronously, after the view is attached.
        SAAllianceAdClientTest.await(() -> image.getDrawable() != null);

        button.performClick();
        await("onAdClick");
        assertLandingPageOpened();
    }
}
