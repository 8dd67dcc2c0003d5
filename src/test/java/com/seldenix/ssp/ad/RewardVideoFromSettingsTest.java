/*
 * Follows the settings ad row of HomeActivity into the reward video screen. Setup resets both
 * servers, sets singleAdOriginTimeout to 30 on every strategy, sets ANDROID_ID and consent, runs
 * MApplication.onCreate and waits for init. The test clicks the ad row, captures the
 * NMRewardVideoActivity intent, builds that screen from it, and checks the player, the impression
 * hit and reward toast, a tap leading to the landing page, and the close button. All waits reuse
 * SAAllianceAdClientTest.await, which idles the looper in 20 ms steps for up to 30 s.
 */
package com.seldenix.ssp.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.draleto.mortgage.LoadingActivity;
import com.draleto.mortgage.MApplication;
import com.draleto.mortgage.ui.HomeActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.seldenix.ssp.ad.activity.NMRewardVideoActivity;
import com.seldenix.ssp.ad.activity.SAAllianceWebViewActivity;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.platform.PlatformServer;
import standin.ssp.SspServer;

/** The reward video of Settings, served by YouTui: its screen plays the served video (see README for how far);
 * a tap on the video opens the landing page. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoFromSettingsTest {
    /**
     * The server from SspServer.get(); setup resets it so the hits checked here are the ones this
     * test caused.
     */
    private final SspServer ssp = SspServer.get();

    @Before
    public void consentedStart() {
        PlatformServer platform = PlatformServer.get();
        platform.reset();
        platform.usePartner("10011", null);
        // Every strategy entry gets singleAdOriginTimeout 30, edited before onCreate starts the ad
        // init.
        platform.editStrategies(a -> a.forEach(e -> e.getAsJsonObject().addProperty("singleAdOriginTimeout", 30)));
        ssp.reset();
        MApplication app = (MApplication) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1c0de5a1c0de00");
        app.getSharedPreferences("mcc", Context.MODE_PRIVATE).edit().putBoolean(LoadingActivity.IS_AGREE_PROTOCOL, true).commit();
        app.onCreate();
        SAAllianceAdClientTest.await(() -> MApplication.Companion.getAdInitSuccess());
    }

    @After
    public void forgetInit() {
        // Clears the static init flag so another test's setup must wait for its own init.
        MApplication.Companion.setAdInitSuccess(false);
    }

    @Test
    public void theRewardVideoOpensItsScreenWithTheServedVideoRewardsAndATapOpensTheLandingPage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(com.lanvatro.mortgage.R.id.nav_view)).setSelectedItemId(com.lanvatro.mortgage.R.id.navigation_settings);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(com.lanvatro.mortgage.R.id.adItem).performClick();
        Intent[] next = new Intent[1];
        // The array keeps the intent once found: the left side of the or is checked first, so a
        // polled intent is not lost on the next round, since getNextStartedActivity removes what
        // it returns.
        SAAllianceAdClientTest.await(() -> next[0] != null || (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(NMRewardVideoActivity.class.getName(), next[0].getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(NMRewardVideoActivity.class, next[0]).setup().get();
        Player player = ((PlayerView) screen.findViewById(R.id.videoview)).getPlayer();
        // The player's current media item must point at the server's video path, and
        // play-when-ready must already be on right after setup.
        assertEquals(ssp.base() + "/video/ad.mp4", player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(player.getPlayWhenReady());
        assertEquals(1f, ((com.google.android.exoplayer2.SimpleExoPlayer) player).getVolume(), 0f); // Settings asks for sound
        // The impression hit and then the reward toast text both arrive asynchronously after the
        // screen starts, so each is polled.
        SAAllianceAdClientTest.await(() -> !ssp.hits("/t/pa").isEmpty());
        SAAllianceAdClientTest.await(() -> "已获得奖励，请联系客服领取".equals(ShadowToast.getTextOfLatestToast()));

        // A finger's tap: down and up in the middle of the video, through the window as the screen gets them.
        View video = screen.findViewById(R.id.videoview);
        int[] at = new int[2];
        video.getLocationInWindow(at);
        // Centre of the video in window coordinates: its window location plus half its size, e.g.
        // a view at (0, 100) sized 400 by 300 gives (200, 250).
        float x = at[0] + video.getWidth() / 2f, y = at[1] + video.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Both events share down time t and the up comes 50 ms later, well under the long-press
        // timeout, so the pair is a tap; dispatching through the decor view routes it as real
        // input would.
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The landing intent is read from the home activity's shadow, and its serialized ad data
        // must carry the server's landing URL.
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(SAAllianceWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ssp.base() + "/landing.html", ((SAAllianceAdData) page.getSerializableExtra("extra_name_land_page_ad_data")).getMaterial().getLdp());
        // The click and landing-page click tracking hits come later, so both are polled.
        SAAllianceAdClientTest.await(() -> !ssp.hits("/t/ca").isEmpty() && !ssp.hits("/t/ldpca").isEmpty());

        screen.findViewById(R.id.iv_nm_reward_close).performClick();
        // The close click must finish the screen at once, with no idling of the looper.
        assertTrue(screen.isFinishing());
    }
}
