/*
 * Gives the partner delegate tests one setup path and a few shared helpers. use resets the
 * platform to serve a single partner and then calls start, which fixes the device id, starts the
 * SDK synchronously, shows an activity holding an empty container and clears events. Every
 * listener built here appends a word to events. await runs the main looper until that word
 * appears, so a test triggers a load, render or tap and then waits for its word. tap and find walk
 * the view tree by label text to act as the user would.
 */
package com.seldenix.union.ad.ad;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seldenix.union.ad.adinfo.AdError;
import com.seldenix.union.ad.api.SAAllianceAdInitParams;
import com.seldenix.union.ad.api.SAAllianceAdSdk;
import com.seldenix.union.ad.api.SABaseAd;
import com.seldenix.union.ad.api.expressfeed.SAExpressFeedAd;
import com.seldenix.union.ad.api.feed.SAFeedAd;
import com.seldenix.union.ad.api.feed.SAFeedAdManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import standin.platform.PlatformServer;

/** What the partner delegate tests share: the platform naming a partner, the SDK started, an activity on screen, the calls seen. */
class PartnerHarness {
    /**
     * Partner codes as the platform names them. name turns each code into its display name through
     * NAMES.
     */
    static final String CSJ = "10002", GDT = "10003", KS = "10004", GROMORE = "10005", MTG = "10006", SIGMOB = "10007",
            BAIDU = "10008", BEIZI = "10009", ONEWAY = "10010";
    /** MTG code ids are "placementId_unitId". */
    static final String MTG_CODE = "1006_2006";
    /**
     * Code and display name alternate, so a code's name sits at the next index. For example, GDT
     * is at index 2 and "GDT" is at index 3.
     */
    private static final List<String> NAMES = Arrays.asList(CSJ, "CSJ", GDT, "GDT", KS, "KS", GROMORE, "GroMore", MTG, "MTG",
            SIGMOB, "Sigmob", BAIDU, "Baidu", BEIZI, "Beizi", ONEWAY, "Oneway");

    final PlatformServer platform = PlatformServer.get();
    /** Listener calls seen, by the word each listener notes. */
    final List<String> events = Collections.synchronizedList(new ArrayList<>());
    Activity activity;
    FrameLayout container;

    static String name(String partner) {
        // An unknown code gives indexOf -1, so this answers NAMES.get(0), the CSJ code, instead of
        // failing. Passing a display name answers the code that follows it; for example, "CSJ"
        // gives GDT.
        return NAMES.get(NAMES.indexOf(partner) + 1);
    }

    /** The platform names that partner (MTG with its code id) and the SDK starts. */
    void use(String partner) {
        // Reset first, so partner settings from an earlier test don't carry into this one.
        platform.reset();
        // Only MTG gets a code id, in its placementId_unitId form. Every other partner passes
        // null.
        platform.usePartner(partner, MTG.equals(partner) ? MTG_CODE : null);
        start();
    }

    /** The SDK starts with the platform as it is set now and an activity shows an empty container. */
    void start() {
        // Set before the SDK starts, so any read of ANDROID_ID during init sees this fixed value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1c0de5a1c0de00");
        // The test fails here unless initSync answers true.
        assertTrue(SAAllianceAdSdk.initSync("app-test", RuntimeEnvironment.getApplication(), new SAAllianceAdInitParams.Builder().build()));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Cleared, so words left from an earlier test can't satisfy a later await.
        events.clear();
    }

    void await(String event) {
        // If the word never comes, the failure message lists every word seen so far.
        await(() -> events.contains(event), () -> event + " not in " + events);
    }

    /** Runs the main looper until done holds, failing with what after 20 s. */
    static void await(BooleanSupplier done, Supplier<String> what) {
        // The deadline is 20 s of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling the main looper runs posted callbacks, where the listeners add their words.
            // The 10 ms sleep gives other threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks once more after the loop, so a condition met on the final pass still passes. The
        // message is built only when the check runs.
        assertTrue(what.get(), done.getAsBoolean());
    }

    /** The user taps the control with that word (广告: the ad itself) inside root. */
    static void tap(View root, String word) {
        TextView label = find(root, word);
        assertNotNull(word, label);
        ("广告".equals(word) ? (View) label.getParent() : label).performClick();
        // Idling here runs work the click posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first in child order and answers the first match, or null when nothing
     * matches. contentEquals compares the text even when it is a styled CharSequence.
     */
    static TextView find(View v, String word) {
        if (v instanceof TextView && word.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), word);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /**
     * Reports a load as "loaded" and any error as "error", for await to match.
     */
    SABaseAd.LoadListener loadListener() {
        return new SABaseAd.LoadListener() {
            public void onLoaded() { events.add("loaded"); }
            public void onError(AdError error) { events.add("error"); }
        };
    }

    /** Loads the mixed feed of that slot and answers its first ad. */
    SAFeedAd loadMixedFeed(String slot) {
        List<SAFeedAd> ads = new ArrayList<>();
        SAFeedAdManager manager = new SAFeedAdManager(slot);
        manager.setActivity(activity);
        manager.setLoadListener(new SAFeedAdManager.LoadListener() {
            // Adds the ads before the word, so once await sees "loaded", ads already holds them.
            public void onFeedAdLoad(List<SAFeedAd> feedAds) { ads.addAll(feedAds); events.add("loaded"); }
            public void onError(AdError error) { events.add("error"); }
        });
        manager.loadFeedAd();
        await("loaded");
        // If the manager answers an error instead, await("loaded") times out after 20 s, so this
        // line is never reached.
        return ads.get(0);
    }

    /** Renders the express ad, puts its view on screen, taps it and closes it. */
    void showExpress(SAExpressFeedAd ad) {
        ad.setInteractionListener(new SAExpressFeedAd.InteractionListener() {
            // The view enters the container only on render success. After a failed render, show
            // never arrives and await("show") times out.
            public void sa_feedAdRenderSuccess() { container.addView(ad.getAdView()); }
            public void sa_feedAdRenderFailure(AdError error) { events.add("renderFail"); }
            public void sa_feedAdDidShow() { events.add("show"); }
            public void sa_feedAdDidClick() { events.add("click"); }
            public void sa_feedAdDidClose() { events.add("close"); }
            public void sa_feedAdShowFail(AdError error) { events.add("showFail"); }
            public void sa_feedAdDidExposure() { events.add("exposure"); }
        });
        // Each step waits for its word before the next one. So the ad is tapped only after show,
        // and closed only after the click was reported.
        ad.render();
        await("show");
        tap(container, "广告");
        await("click");
        tap(container, "关闭");
        await("close");
    }
}
