/*
 * Robolectric tests that drive the SAAllianceAd client against SspServer. Each test starts a load
 * with a listener that fills loaded or error, then polls with await until one of them is set. It
 * then checks the served fields, the query the request carried, and the report paths the server
 * was hit on. The video tests count the ExoPlayer playback threads before and after a failed load
 * to check that the player is released.
 */
package com.seldenix.ssp.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.seldenix.ssp.ad.api.SAAllianceAd;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.SAAllianceAdSdk;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAd;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAd;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.seldenix.ssp.ad.api.splash.SASplashAd;
import com.seldenix.ssp.ad.api.splash.SASplashAdLoadListener;
import com.seldenix.ssp.ad.api.stream.SAStreamAd;
import com.seldenix.ssp.ad.api.stream.SAStreamAdLoadListener;
import com.seldenix.ssp.ad.api.unifiedfeed.SAUnifiedFeedAd;
import com.seldenix.ssp.ad.api.unifiedfeed.SAUnifiedFeedAdInteractionListener;
import com.seldenix.ssp.ad.api.unifiedfeed.SAUnifiedFeedAdLoadListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ssp.SspServer;

/** The client's own API (SAAllianceAd) against the stand-in ssp server: unified feed, stream, reward preload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SAAllianceAdClientTest {
    /**
     * One shared server, cleared in setUp so that hit lists start empty in each test.
     */
    private final SspServer ssp = SspServer.get();
    private Activity activity;
    private SAAllianceAd ad;
    /**
     * Callbacks add to this list while await reads it, so both go through one lock.
     */
    private final List<Object> loaded = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set by onError; the awaits end on either a load or an error.
     */
    private String error;

    @Before
    public void setUp() {
        ssp.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(activity);
    }

    /**
     * Every request asks for a 375 by 200 image at the given position id.
     */
    static SAAllianceAdParams params(String posId) {
        SAAllianceAdParams p = new SAAllianceAdParams();
        p.setPosId(posId);
        p.setImageAcceptedWidth(375);
        p.setImageAcceptedHeight(200);
        return p;
    }

    /**
     * Polls for up to 30 s of wall time. Each round advances the Robolectric main looper by 20 ms
     * so posted callbacks run, then sleeps 20 ms so background work such as HTTP can go on.
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a condition that came true on the last round
        // passes; on timeout the message lists the server's hits.
        assertTrue("timed out " + SspServer.get().hits(), done.getAsBoolean());
    }

    @Test
    public void unifiedFeedLoadsWithTheServedTextsAndReportsItsShow() {
        FrameLayout container = new FrameLayout(activity);
        boolean[] shown = {false};
        ad.loadSAUnifiedFeedAd(params("70000001"), new SAUnifiedFeedAdLoadListener() {
            @Override
            public void onUnifiedFeedAdLoad(List<SAUnifiedFeedAd> ads) {
                loaded.addAll(ads);
                // Bound inside the load callback while the container is not yet on screen; the
                // show only follows setContentView below.
                ads.get(0).bindAdToView(container, null, new SAUnifiedFeedAdInteractionListener() {
                    @Override
                    public void onAdClick() {
                    }

                    @Override
                    public void onAdShow() {
                        shown[0] = true;
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                error = msg;
            }
        });
        // If the load ended in an error instead, loaded.get(0) below fails the test.
        await(() -> !loaded.isEmpty() || error != null);
        SAUnifiedFeedAd feed = (SAUnifiedFeedAd) loaded.get(0);
        assertEquals("Stand-in ad", feed.getTitle());
        assertEquals("An ad served by the local stand-in server", feed.getDescription());
        assertEquals(ssp.base() + "/img/ad.png", feed.getImageList().get(0));
        assertEquals(3, feed.getFeedAdInteractionType());
        assertNotNull(feed.getAdLogo());
        // The first ad request of the test must carry adtype=7.
        assertTrue(ssp.hits("/ssp/ad").get(0).contains("adtype=7"));

        activity.setContentView(container);
        // A show needs both the listener callback and a hit on the show report path.
        await(() -> shown[0] && !ssp.hits("/t/pa").isEmpty());
    }

    /** The app binds the ad after the load callback has returned, the usual order: its show is still reported. */
    @Test
    public void unifiedFeedBoundAfterItsLoadReportsItsShow() {
        ad.loadSAUnifiedFeedAd(params("70000001"), new SAUnifiedFeedAdLoadListener() {
            @Override
            public void onUnifiedFeedAdLoad(List<SAUnifiedFeedAd> ads) {
                loaded.addAll(ads);
            }

            @Override
            public void onError(int code, String msg) {
                error = msg;
            }
        });
        await(() -> !loaded.isEmpty() || error != null);
        FrameLayout container = new FrameLayout(activity);
        boolean[] shown = {false};
        ((SAUnifiedFeedAd) loaded.get(0)).bindAdToView(container, null, new SAUnifiedFeedAdInteractionListener() {
            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdShow() {
                shown[0] = true;
            }
        });
        activity.setContentView(container);
        // Binding only after the load callback has returned still leads to onAdShow once the
        // container is attached.
        await(() -> shown[0]);
    }

    @Test
    public void streamAdLoads() {
        ad.loadSAStreamAd(params("20000001"), new SAStreamAdLoadListener() {
            @Override
            public void onStreamAdLoad(SAStreamAd a) {
                loaded.add(a);
            }

            @Override
            public void onError(int code, String msg) {
                error = msg;
            }
        });
        await(() -> !loaded.isEmpty() || error != null);
        assertNotNull(loaded.get(0));
        // The client reports the served price as its eCPM.
        assertEquals("250", ad.getECPM());
        assertTrue(ssp.hits("/ssp/ad").get(0).contains("adtype=2"));
    }

    @Test
    public void rewardVideoLoadsOnceItsVideoIsReadyAndAFailedVideoReachesTheLoadListener() {
        SARewardVideoAdLoadListener listener = new SARewardVideoAdLoadListener() {
            @Override
            public void onRewardVideoAdLoad(SARewardVideoAd a) {
                loaded.add(a);
            }

            @Override
            public void onError(int code, String msg) {
                error = code + " " + msg;
            }
        };
        ad.loadSARewardAd(params("60000001"), listener);
        await(() -> !loaded.isEmpty() || error != null);
        assertEquals(1, loaded.size());
        // The reward ad is handed on only after its video was fetched from the server.
        assertFalse(ssp.hits("/video/ad.mp4").isEmpty());

        // The thread count is taken before the second load, so the final check compares against
        // it.
        long players = playbackThreads();
        // The second position serves a video URL whose load fails, as the error expected below
        // shows.
        ssp.serve("60000002", item -> item.getAsJsonObject("material").addProperty("videourl", ssp.base() + "/video/none.mp4"));
        SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(activity).loadSARewardAd(params("60000002"), listener);
        await(() -> error != null);
        // The failed video reaches the load listener as code 100005 with its message.
        assertEquals("100005 素材加载失败", error);
        // Waits until the playback thread of the failed player has ended.
        await(() -> playbackThreads() <= players);
    }

    /** An interstitial or a splash whose video fails to load reports the failure and lets its player go. */
    @Test
    public void anInterstitialOrSplashWhoseVideoFailsReleasesItsPlayer() {
        // A position starting with 5 loads an interstitial, any other a splash; both rounds serve
        // a failing video.
        for (String posId : new String[] {"50000002", "10000002"}) {
            // Cleared on each round, because the await below ends as soon as error is set.
            error = null;
            long players = playbackThreads();
            ssp.serve(posId, item -> item.getAsJsonObject("material").addProperty("videourl", ssp.base() + "/video/none.mp4"));
            SAAllianceAd client = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(activity);
            if (posId.startsWith("5")) {
                client.loadSAInterstitialAd(params(posId), new SAInterstitialAdLoadListener() {
                    @Override
                    public void onInterstitialAdLoad(SAInterstitialAd a) {
                        loaded.add(a);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        error = code + " " + msg;
                    }
                });
            } else {
                client.loadSASplashAd(params(posId), new FrameLayout(activity), 5, new SASplashAdLoadListener() {
                    @Override
                    public void onSplashAdLoad(SASplashAd a) {
                        loaded.add(a);
                    }

                    @Override
                    public void onTimeOut() {
                    }

                    @Override
                    public void onError(int code, String msg) {
                        error = code + " " + msg;
                    }
                });
            }
            await(() -> error != null);
            assertEquals("100005 素材加载失败", error);
            // Each round must end with no more playback threads than it started with.
            await(() -> playbackThreads() <= players);
        }
    }

    /** Live playback threads, one per player that is not released. */
    private static long playbackThreads() {
        // Counts threads named "ExoPlayer:Playback" among all live threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("ExoPlayer:Playback")).count();
    }
}
