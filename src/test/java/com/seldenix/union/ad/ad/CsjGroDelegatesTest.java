/*
 * Runs each ad placement type through the public SDK classes under Robolectric, once for CSJ and
 * once for GroMore: splash, banner, reward video, interstitial, express and mixed feeds, and the
 * pre-cache path. Every test loops over both partners. Each pass calls use to switch the harness
 * and empty the recorded calls, loads an ad, checks the platform name it reports, then shows it
 * and taps labelled views, waiting after each step for the matching callback. Listeners are
 * dynamic proxies that write into the shared calls map, so tests wait on callbacks by method name
 * instead of implementing each interface. The pre-cache test also scans the platform's log records
 * for the stage it expects.
 */
package com.seldenix.union.ad.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Each placement type the CSJ and GroMore delegates register, through the SDK's API. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CsjGroDelegatesTest extends PartnerHarness {
    /** Listener calls seen, by method name, with their arguments. */
    private final Map<String, Object[]> calls = new ConcurrentHashMap<>();

    /**
     * Extends the base switch by emptying calls, so a callback recorded for the previous partner,
     * such as its onLoaded, cannot satisfy an awaitCall made for the next one.
     */
    @Override
    void use(String partner) {
        super.use(partner);
        calls.clear();
    }

    /** A listener of that type that notes each call. */
    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type) {
        // Every interface method goes through one handler. Object methods such as equals, hashCode
        // and toString are passed to the test instance, so a proxy can be printed and stored. Any
        // other call is recorded by name and returns null, which fits the void callbacks used
        // here.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.invoke(this, args);
            }
            // A no-argument method arrives with null args and is stored as an empty array, so
            // callers always get an array back. Keys are method names only, so a later call of the
            // same name, from any listener, replaces the earlier arguments.
            calls.put(m.getName(), args == null ? new Object[0] : args);
            return null;
        });
    }

    private Object[] awaitCall(String call) {
        // Polls through the harness's await until the name appears and fails with the names seen
        // so far. It returns the arguments of the latest call of that name.
        await(() -> calls.containsKey(call), () -> call + " not in " + calls.keySet());
        return calls.get(call);
    }

    @Test
    public void splashShowsAndSkips() {
        for (String partner : Arrays.asList(CSJ, GROMORE)) {
            use(partner);
            SASplashAd splash = new SASplashAd(activity, "10000011", listener(SABaseAd.LoadListener.class));
            splash.setInteractionListener(listener(SASplashAd.InteractionListener.class));
            splash.loadAd();
            // onLoaded must arrive before getPlatformName is asked, so the delegate that filled
            // the slot is known. name(partner) is the name expected for that partner.
            awaitCall("onLoaded");
            assertEquals(name(partner), splash.getPlatformName());
            splash.showInContainer(container);
            awaitCall("sa_splashDidShow");
            // The tap on the view labelled 广告 must come back as sa_splashDidClick, and the later
            // tap on 跳过 as sa_splashDidSkip.
            tap(container, "广告");
            awaitCall("sa_splashDidClick");
            tap(container, "跳过");
            awaitCall("sa_splashDidSkip");
        }
    }

    @Test
    public void bannerShowsAndCloses() {
        for (String partner : Arrays.asList(CSJ, GROMORE)) {
            use(partner);
            SABannerAd banner = new SABannerAd("40000031", activity);
            banner.setLoadListener(listener(SABaseAd.LoadListener.class));
            banner.setInteractionListener(listener(SABannerAd.InteractionListener.class));
            banner.load();
            awaitCall("onLoaded");
            assertEquals(name(partner), banner.getPlatformName());
            // render only runs after the load. The render-success callback comes first, and
            // sa_bannerDidShow is awaited only after the ad view is added to the container.
            banner.render();
            awaitCall("sa_bannerRenderSuccess");
            container.addView(banner.getAdView());
            awaitCall("sa_bannerDidShow");
            // find returns the labelled view. Its parent is the view whose layout params the next
            // two asserts check.
            View ad = (View) find(container, "广告").getParent();
            // The slot's bannerWide x bannerHigh.
            assertEquals(600, ad.getLayoutParams().width);
            assertEquals(90, ad.getLayoutParams().height);
            tap(container, "广告");
            awaitCall("sa_bannerDidClick");
            tap(container, "关闭");
            awaitCall("sa_bannerDidClose");
        }
    }

    @Test
    public void rewardVideoPlaysThroughAndRewards() {
        for (String partner : Arrays.asList(CSJ, GROMORE)) {
            use(partner);
            SARewardVideoAd reward = new SARewardVideoAd(activity, "60000057", listener(SABaseAd.LoadListener.class));
            reward.setInteractionListener(listener(SARewardVideoAd.InteractionListener.class));
            reward.loadAd();
            awaitCall("onLoaded");
            assertEquals(name(partner), reward.getPlatformName());
            reward.show(activity);
            awaitCall("sa_rewardVideoDidShow");
            // The reward ad shows over the activity, not in the container, so its views are
            // searched from the content root.
            View page = activity.findViewById(android.R.id.content);
            tap(page, "领取奖励");
            awaitCall("sa_rewardVideoDidPlayFinish");
            // The first argument of the reward callback is its verify flag, which must be true
            // after a full play.
            assertEquals(true, awaitCall("sa_rewardVideoDidRewardEffective")[0]);
            tap(page, "关闭");
            awaitCall("sa_rewardVideoDidClose");
            // Once close is reported, no view labelled 广告 may remain on the page.
            assertNull(find(page, "广告"));
        }
    }

    @Test
    public void interstitialLoadsAndShowsButNotWithoutCodeId() {
        for (String partner : Arrays.asList(CSJ, GROMORE)) {
            use(partner);
            SAInterstitialAd ad = new SAInterstitialAd(activity, "50000001", listener(SABaseAd.LoadListener.class));
            ad.setInteractionListener(listener(SAInterstitialAd.InteractionListener.class));
            ad.loadAd();
            awaitCall("onLoaded");
            assertEquals(name(partner), ad.getPlatformName());
            ad.showAtActivity(activity);
            awaitCall("sa_interstitialDidShow");
            View page = activity.findViewById(android.R.id.content);
            tap(page, "广告");
            awaitCall("sa_interstitialDidClick");
            tap(page, "跳过");
            awaitCall("sa_interstitialDidSkip");
            tap(page, "关闭");
            awaitCall("sa_interstitialDidClose");

            // The partner is registered again with an empty code id and the SDK is re-initialised.
            // The same slot must now fail to load.
            platform.usePartner(partner, "");
            assertTrue(SAAllianceAdSdk.initSync("app-test", RuntimeEnvironment.getApplication(), new SAAllianceAdInitParams.Builder().build()));
            new SAInterstitialAd(activity, "50000001", listener(SABaseAd.LoadListener.class)).loadAd();
            // calls is not cleared here, so this waits only for onError, a callback the successful
            // first half does not record.
            awaitCall("onError");
        }
    }

    /** Renders an express feed ad, puts its view on screen, taps it and closes it. */
    private void showExpress(SAExpressFeedAd ad, String partnerName) {
        // The platform name is checked before rendering. The listener is set before render, so the
        // render callback goes to it.
        assertEquals(partnerName, ad.getPlatformName());
        ad.setInteractionListener(listener(SAExpressFeedAd.InteractionListener.class));
        ad.render();
        awaitCall("sa_feedAdRenderSuccess");
        container.addView(ad.getAdView());
        awaitCall("sa_feedAdDidShow");
        tap(container, "广告");
        awaitCall("sa_feedAdDidClick");
        tap(container, "关闭");
        awaitCall("sa_feedAdDidClose");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void expressFeedsShowAndSelfRenderIsRefused() {
        for (String partner : Arrays.asList(CSJ, GROMORE)) {
            use(partner);
            SAExpressFeedAdManager express = new SAExpressFeedAdManager("30000001");
            express.setActivity(activity);
            express.setLoadListener(listener(SAExpressFeedAdManager.LoadListener.class));
            express.loadExpressFeedAd();
            // The first argument of the load callback is the loaded list, and this cast is why the
            // method suppresses unchecked warnings.
            List<SAExpressFeedAd> ads = (List<SAExpressFeedAd>) awaitCall("onExpressFeedAdLoad")[0];
            assertEquals(2, ads.size()); // the strategy's adLoadNum
            showExpress(ads.get(0), name(partner));

            // use runs again to clear the express callbacks, such as sa_feedAdDidClose, before the
            // mixed manager produces the same names.
            use(partner);
            SAFeedAdManager mixed = new SAFeedAdManager("30000001");
            mixed.setActivity(activity);
            mixed.setLoadListener(listener(SAFeedAdManager.LoadListener.class));
            mixed.loadFeedAd();
            // The mixed manager loads the same express slot. Its first ad must report express, and
            // its inner express ad goes through the same show steps.
            SAFeedAd feedAd = ((List<SAFeedAd>) awaitCall("onFeedAdLoad")[0]).get(0);
            assertTrue(feedAd.isExpress());
            showExpress(feedAd.getExpressFeedAd(), name(partner));

            // These delegates render express ads only (renderType 0): a self-render slot gets none.
            new SAUnifiedAd("30000003").loadAd(activity, 1, listener(SAUnifiedAd.NativeAdLoadListener.class));
            // Only the failure callback is awaited. A success on the self-render slot would leave
            // this waiting until it fails.
            awaitCall("onLoadError");
        }
    }

    @Test
    public void preCachedAdServesTheNextLoad() throws Exception {
        for (String partner : Arrays.asList(CSJ, GROMORE)) {
            use(partner);
            // The pre-cache config is given the activity to load in before init runs.
            SAAllianceAdSdk.setPreCacheConfig(new SAPreCacheConfig.Builder().setPreCacheActivity(activity).build());
            // Only the strategy for slot 60000057 gets initPreCache 1, and every other strategy
            // gets 0, so exactly one slot is pre-cached.
            platform.editStrategies(a -> {
                for (JsonElement s : a) {
                    s.getAsJsonObject().addProperty("initPreCache", s.getAsJsonObject().get("sposid").getAsString().equals("60000057") ? 1 : 0);
                }
            });
            // A new start of the app: the init pre-cache runs once per process.
            Field loaded = SAPreCacheAdManager.class.getDeclaredField("initPreCacheLoaded");
            // The flag is private, so reflection resets it on the singleton. Left true from the
            // previous partner's pass, the init pre-cache would be skipped.
            loaded.setAccessible(true);
            loaded.set(SAPreCacheAdManager.getInstance(), false);
            assertTrue(SAAllianceAdSdk.initSync("app-test", RuntimeEnvironment.getApplication(), new SAAllianceAdInitParams.Builder().build()));
            // The splash flow starts the init pre-cache.
            new SASplashAd(activity, "10000011", listener(SABaseAd.LoadListener.class)).loadAd();
            awaitCall("onLoaded");
            assertEquals("60000057", awaitRecord(6, 2, 0).get("sposid")); // an ad went to the cache

            // Cleared so the next awaitCall for onLoaded waits for the reward load, not the
            // splash's earlier one.
            calls.clear();
            SARewardVideoAd reward = new SARewardVideoAd(activity, "60000057", listener(SABaseAd.LoadListener.class));
            reward.loadAd();
            awaitCall("onLoaded");
            assertEquals(name(partner), reward.getPlatformName());
            reward.show(activity);
            // Showing the reward must leave a record with stage 7, status 7 and error code 0 for
            // the same slot, the record named fromCache here.
            Map<String, String> fromCache = awaitRecord(7, 7, 0);
            assertEquals("60000057", fromCache.get("sposid"));
        }
    }

    /** The platform's log record of that stage triple. */
    private Map<String, String> awaitRecord(int stage, int status, int ecode) throws InterruptedException {
        // Polls for at most ten seconds. Each pass drains the main looper so posted work runs,
        // sleeps 10 ms, then parses each record's value field as JSON.
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            for (Map<String, String> r : platform.logRecords()) {
                JsonObject v = JsonParser.parseString(r.get("value")).getAsJsonObject();
                // The first record whose stage, status and ecode all match is returned. Earlier
                // records are scanned again on every pass.
                if (v.get("stage").getAsInt() == stage && v.get("status").getAsInt() == status && v.get("ecode").getAsInt() == ecode) {
                    return r;
                }
            }
        } while (System.currentTimeMillis() < end);
        // Reached only when no record matched before the deadline.
        throw new AssertionError("no log record " + stage + "," + status + "," + ecode);
    }
}
