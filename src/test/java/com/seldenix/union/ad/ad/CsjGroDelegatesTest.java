package com.seldenix.union.ad.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldenix.union.ad.api.SAAllianceAdInitParams;
import com.seldenix.union.ad.api.SAAllianceAdSdk;
import com.seldenix.union.ad.api.SABaseAd;
import com.seldenix.union.ad.api.SAPreCacheConfig;
import com.seldenix.union.ad.api.banner.SABannerAd;
import com.seldenix.union.ad.api.expressfeed.SAExpressFeedAd;
import com.seldenix.union.ad.api.expressfeed.SAExpressFeedAdManager;
import com.seldenix.union.ad.api.feed.SAFeedAd;
import com.seldenix.union.ad.api.feed.SAFeedAdManager;
import com.seldenix.union.ad.api.interstitial.SAInterstitialAd;
import com.seldenix.union.ad.api.reward.SARewardVideoAd;
import com.seldenix.union.ad.api.splash.SASplashAd;
import com.seldenix.union.ad.api.unifiedfeed.SAUnifiedAd;
import com.seldenix.union.ad.Internal.SAPreCacheAdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.platform.PlatformServer;

/** Each placement type the CSJ (10002) and GroMore (10005) delegates register, through the SDK's API. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CsjGroDelegatesTest {
    private static final String[][] PARTNERS = {{"10002", "CSJ"}, {"10005", "GroMore"}};

    private final PlatformServer platform = PlatformServer.get();
    /** Listener calls seen, by method name, with their arguments. */
    private final Map<String, Object[]> calls = new ConcurrentHashMap<>();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1c0de5a1c0de00");
    }

    private void use(String partner) {
        platform.reset();
        platform.usePartner(partner, null);
        assertTrue(SAAllianceAdSdk.initSync("app-test", RuntimeEnvironment.getApplication(), new SAAllianceAdInitParams.Builder().build()));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        calls.clear();
    }

    /** A listener of that type that notes each call. */
    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.invoke(this, args);
            }
            calls.put(m.getName(), args == null ? new Object[0] : args);
            return null;
        });
    }

    private Object[] await(String call) {
        long end = System.currentTimeMillis() + 10_000;
        while (!calls.containsKey(call) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(call + " not in " + calls.keySet(), calls.containsKey(call));
        return calls.get(call);
    }

    /** The user taps the control with that word inside root (广告: the ad itself). */
    private static void tap(View root, String word) {
        TextView label = find(root, word);
        assertNotNull(word, label);
        ("广告".equals(word) ? (View) label.getParent() : label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView find(View v, String word) {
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

    @Test
    public void splashShowsAndSkips() {
        for (String[] p : PARTNERS) {
            use(p[0]);
            SASplashAd splash = new SASplashAd(activity, "10000011", listener(SABaseAd.LoadListener.class));
            splash.setInteractionListener(listener(SASplashAd.InteractionListener.class));
            splash.loadAd();
            await("onLoaded");
            assertEquals(p[1], splash.getPlatformName());
            splash.showInContainer(container);
            await("sa_splashDidShow");
            tap(container, "广告");
            await("sa_splashDidClick");
            tap(container, "跳过");
            await("sa_splashDidSkip");
        }
    }

    @Test
    public void bannerShowsAndCloses() {
        for (String[] p : PARTNERS) {
            use(p[0]);
            SABannerAd banner = new SABannerAd("40000031", activity);
            banner.setLoadListener(listener(SABaseAd.LoadListener.class));
            banner.setInteractionListener(listener(SABannerAd.InteractionListener.class));
            banner.load();
            await("onLoaded");
            assertEquals(p[1], banner.getPlatformName());
            banner.render();
            await("sa_bannerRenderSuccess");
            container.addView(banner.getAdView());
            await("sa_bannerDidShow");
            View ad = (View) find(container, "广告").getParent();
            // The slot's bannerWide x bannerHigh.
            assertEquals(600, ad.getLayoutParams().width);
            assertEquals(90, ad.getLayoutParams().height);
            tap(container, "广告");
            await("sa_bannerDidClick");
            tap(container, "关闭");
            await("sa_bannerDidClose");
        }
    }

    @Test
    public void rewardVideoPlaysThroughAndRewards() {
        for (String[] p : PARTNERS) {
            use(p[0]);
            SARewardVideoAd reward = new SARewardVideoAd(activity, "60000057", listener(SABaseAd.LoadListener.class));
            reward.setInteractionListener(listener(SARewardVideoAd.InteractionListener.class));
            reward.loadAd();
            await("onLoaded");
            assertEquals(p[1], reward.getPlatformName());
            reward.show(activity);
            await("sa_rewardVideoDidShow");
            View page = activity.findViewById(android.R.id.content);
            tap(page, "领取奖励");
            await("sa_rewardVideoDidPlayFinish");
            assertEquals(true, await("sa_rewardVideoDidRewardEffective")[0]);
            tap(page, "关闭");
            await("sa_rewardVideoDidClose");
            assertNull(find(page, "广告"));
        }
    }

    @Test
    public void interstitialLoadsAndShowsButNotWithoutCodeId() {
        for (String[] p : PARTNERS) {
            use(p[0]);
            SAInterstitialAd ad = new SAInterstitialAd(activity, "50000001", listener(SABaseAd.LoadListener.class));
            ad.setInteractionListener(listener(SAInterstitialAd.InteractionListener.class));
            ad.loadAd();
            await("onLoaded");
            assertEquals(p[1], ad.getPlatformName());
            ad.showAtActivity(activity);
            await("sa_interstitialDidShow");
            View page = activity.findViewById(android.R.id.content);
            tap(page, "广告");
            await("sa_interstitialDidClick");
            tap(page, "跳过");
            await("sa_interstitialDidSkip");
            tap(page, "关闭");
            await("sa_interstitialDidClose");

            platform.usePartner(p[0], "");
            assertTrue(SAAllianceAdSdk.initSync("app-test", RuntimeEnvironment.getApplication(), new SAAllianceAdInitParams.Builder().build()));
            new SAInterstitialAd(activity, "50000001", listener(SABaseAd.LoadListener.class)).loadAd();
            await("onError");
        }
    }

    /** Renders an express feed ad, puts its view on screen, taps it and closes it. */
    private void showExpress(SAExpressFeedAd ad, String partnerName) {
        assertEquals(partnerName, ad.getPlatformName());
        ad.setInteractionListener(listener(SAExpressFeedAd.InteractionListener.class));
        ad.render();
        await("sa_feedAdRenderSuccess");
        container.addView(ad.getAdView());
        await("sa_feedAdDidShow");
        tap(container, "广告");
        await("sa_feedAdDidClick");
        tap(container, "关闭");
        await("sa_feedAdDidClose");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void expressFeedsShowAndSelfRenderIsRefused() {
        for (String[] p : PARTNERS) {
            use(p[0]);
            SAExpressFeedAdManager express = new SAExpressFeedAdManager("30000001");
            express.setActivity(activity);
            express.setLoadListener(listener(SAExpressFeedAdManager.LoadListener.class));
            express.loadExpressFeedAd();
            List<SAExpressFeedAd> ads = (List<SAExpressFeedAd>) await("onExpressFeedAdLoad")[0];
            assertEquals(2, ads.size()); // the strategy's adLoadNum
            showExpress(ads.get(0), p[1]);

            use(p[0]);
            SAFeedAdManager mixed = new SAFeedAdManager("30000001");
            mixed.setActivity(activity);
            mixed.setLoadListener(listener(SAFeedAdManager.LoadListener.class));
            mixed.loadFeedAd();
            SAFeedAd feedAd = ((List<SAFeedAd>) await("onFeedAdLoad")[0]).get(0);
            assertTrue(feedAd.isExpress());
            showExpress(feedAd.getExpressFeedAd(), p[1]);

            // These delegates render express ads only (renderType 0): a self-render slot gets none.
            new SAUnifiedAd("30000003").loadAd(activity, 1, listener(SAUnifiedAd.NativeAdLoadListener.class));
            await("onLoadError");
        }
    }

    @Test
    public void preCachedAdServesTheNextLoad() throws Exception {
        for (String[] p : PARTNERS) {
            use(p[0]);
            SAAllianceAdSdk.setPreCacheConfig(new SAPreCacheConfig.Builder().setPreCacheActivity(activity).build());
            platform.editStrategies(a -> {
                for (JsonElement s : a) {
                    s.getAsJsonObject().addProperty("initPreCache", s.getAsJsonObject().get("sposid").getAsString().equals("60000057") ? 1 : 0);
                }
            });
            // A new start of the app: the init pre-cache runs once per process.
            Field loaded = SAPreCacheAdManager.class.getDeclaredField("initPreCacheLoaded");
            loaded.setAccessible(true);
            loaded.set(SAPreCacheAdManager.getInstance(), false);
            assertTrue(SAAllianceAdSdk.initSync("app-test", RuntimeEnvironment.getApplication(), new SAAllianceAdInitParams.Builder().build()));
            // The splash flow starts the init pre-cache.
            new SASplashAd(activity, "10000011", listener(SABaseAd.LoadListener.class)).loadAd();
            await("onLoaded");
            assertEquals("60000057", awaitRecord(6, 2, 0).get("sposid")); // an ad went to the cache

            calls.clear();
            SARewardVideoAd reward = new SARewardVideoAd(activity, "60000057", listener(SABaseAd.LoadListener.class));
            reward.loadAd();
            await("onLoaded");
            assertEquals(p[1], reward.getPlatformName());
            reward.show(activity);
            Map<String, String> fromCache = awaitRecord(7, 7, 0);
            assertEquals("60000057", fromCache.get("sposid"));
        }
    }

    /** The platform's log record of that stage triple. */
    private Map<String, String> awaitRecord(int stage, int status, int ecode) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            for (Map<String, String> r : platform.logRecords()) {
                JsonObject v = JsonParser.parseString(r.get("value")).getAsJsonObject();
                if (v.get("stage").getAsInt() == stage && v.get("status").getAsInt() == status && v.get("ecode").getAsInt() == ecode) {
                    return r;
                }
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("no log record " + stage + "," + status + "," + ecode);
    }
}
