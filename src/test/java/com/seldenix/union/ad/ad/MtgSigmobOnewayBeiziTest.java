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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seldenix.union.ad.adinfo.AdError;
import com.seldenix.union.ad.api.SAAllianceAdInitParams;
import com.seldenix.union.ad.api.SAAllianceAdSdk;
import com.seldenix.union.ad.api.SABaseAd;
import com.seldenix.union.ad.api.banner.SABannerAd;
import com.seldenix.union.ad.api.expressfeed.SAExpressFeedAd;
import com.seldenix.union.ad.api.expressfeed.SAExpressFeedAdManager;
import com.seldenix.union.ad.api.feed.SAFeedAd;
import com.seldenix.union.ad.api.feed.SAFeedAdManager;
import com.seldenix.union.ad.api.interstitial.SAInterstitialAd;
import com.seldenix.union.ad.api.reward.SARewardVideoAd;
import com.seldenix.union.ad.api.splash.SASplashAd;
import com.seldenix.union.ad.api.unifiedfeed.SANativeAdData;
import com.seldenix.union.ad.api.unifiedfeed.SAUnifiedAd;
import com.seldenix.union.ad.api.unifiedfeed.SAUnifiedFeedAdInteractionListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.adsdk.PlaceholderAds;
import standin.platform.PlatformServer;

/** Each placement type the MTG, Sigmob, Oneway and Beizi delegates register, through the SDK's API, the platform naming each partner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MtgSigmobOnewayBeiziTest {
    private static final String MTG = "10006", SIGMOB = "10007", BEIZI = "10009", ONEWAY = "10010";
    /** MTG code ids are "placementId_unitId". */
    private static final String MTG_CODE = "1006_2006";
    private static final List<String> NAMES = Arrays.asList(MTG, "MTG", SIGMOB, "Sigmob", BEIZI, "Beizi", ONEWAY, "Oneway");

    private final PlatformServer platform = PlatformServer.get();
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1c0de5a1c0de00");
    }

    @After
    public void tearDown() {
        PlaceholderAds.clearPrices();
    }

    private void use(String partner) {
        platform.reset();
        platform.usePartner(partner, MTG.equals(partner) ? MTG_CODE : null);
        init();
    }

    private void init() {
        assertTrue(SAAllianceAdSdk.initSync("app-test", RuntimeEnvironment.getApplication(), new SAAllianceAdInitParams.Builder().build()));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        events.clear();
    }

    private static String name(String partner) {
        return NAMES.get(NAMES.indexOf(partner) + 1);
    }

    private void await(String event) {
        long end = System.currentTimeMillis() + 10_000;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(event + " not in " + events, events.contains(event));
    }

    /** The user taps the control with that word (广告: the ad itself) inside root. */
    private void tap(View root, String word) {
        TextView label = find(root, word);
        assertNotNull(word, label);
        ("广告".equals(word) ? (View) label.getParent() : label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView find(View v, String word) {
        if (v instanceof TextView && word.contentEquals(((TextView) v).getText())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), word);
            if (t != null) return t;
        }
        return null;
    }

    private SABaseAd.LoadListener loadListener() {
        return new SABaseAd.LoadListener() {
            public void onLoaded() { events.add("loaded"); }
            public void onError(AdError error) { events.add("error"); }
        };
    }

    @Test
    public void splashShowsAndEndsOnSkip() {
        for (String partner : Arrays.asList(MTG, SIGMOB, BEIZI, ONEWAY)) {
            use(partner);
            SASplashAd splash = new SASplashAd(activity, "10000011", loadListener());
            splash.setInteractionListener(new SASplashAd.InteractionListener() {
                public void sa_splashShowFail(AdError error) { events.add("showFail"); }
                public void sa_splashDidShow() { events.add("show"); }
                public void sa_splashDidClick() { events.add("click"); }
                public void sa_splashDidSkip() { events.add("end"); }
                public void sa_splashDidTimeOver() { events.add("end"); }
                public void sa_splashLifeTime(long ms) { }
                public void sa_splashDidExposure() { }
            });
            splash.loadAd();
            await("loaded");
            assertEquals(name(partner), splash.getPlatformName());
            splash.showInContainer(container);
            await("show");
            tap(container, "广告");
            await("click");
            tap(container, "跳过");
            await("end");
        }
    }

    @Test
    public void mtgBannerShowsAndItsCloseEmptiesTheContainer() {
        use(MTG);
        SABannerAd banner = new SABannerAd("40000031", activity);
        banner.setLoadListener(loadListener());
        banner.setInteractionListener(new SABannerAd.InteractionListener() {
            public void sa_bannerRenderSuccess() { container.addView(banner.getAdView()); }
            public void sa_bannerRenderFailure(AdError error) { events.add("renderFail"); }
            public void sa_bannerShowFailure(AdError error) { events.add("showFail"); }
            public void sa_bannerDidShow() { events.add("show"); }
            public void sa_bannerDidClick() { events.add("click"); }
            public void sa_bannerDidClose() { container.removeAllViews(); events.add("close"); }
            public void sa_bannerDidExposure() { }
        });
        banner.load();
        await("loaded");
        assertEquals("MTG", banner.getPlatformName());
        banner.render();
        await("show");
        tap(container, "广告");
        await("click");
        tap(container, "关闭");
        await("close");
        assertEquals(0, container.getChildCount());
    }

    private SARewardVideoAd reward() {
        SARewardVideoAd reward = new SARewardVideoAd(activity, "60000057", loadListener());
        reward.setInteractionListener(new SARewardVideoAd.InteractionListener() {
            public void sa_rewardVideoDidShow() { events.add("show"); }
            public void sa_rewardVideoShowFail(AdError error) { events.add("showFail"); }
            public void sa_rewardVideoDidClick() { events.add("click"); }
            public void sa_rewardVideoDidSkip() { events.add("skip"); }
            public void sa_rewardVideoDidPlayFinish() { events.add("finish"); }
            public void sa_rewardVideoDidClose() { events.add("close"); }
            public void sa_rewardVideoDidRewardEffective(boolean verify) { events.add("reward " + verify); }
            public void sa_rewardVideoDidExposure() { }
        });
        reward.loadAd();
        return reward;
    }

    @Test
    public void rewardVideoPlaysThroughAndRewards() {
        for (String partner : Arrays.asList(MTG, SIGMOB, ONEWAY)) {
            use(partner);
            SARewardVideoAd reward = reward();
            await("loaded");
            assertEquals(name(partner), reward.getPlatformName());
            reward.show(activity);
            await("show");
            View page = activity.findViewById(android.R.id.content);
            tap(page, "广告");
            await("click");
            tap(page, "领取奖励");
            await("finish");
            tap(page, "关闭");
            await("reward true");
            await("close");
            assertNull(find(page, "广告"));
        }
    }

    /** An MTG bid in yuan is weighed in cents against the cents floor: 5 yuan passes a 300 floor, 2 yuan does not. */
    @Test
    public void mtgBidCountsInCentsAgainstTheFloor() {
        for (int cents : new int[] {500, 200}) {
            platform.reset();
            platform.usePartner(MTG, MTG_CODE);
            platform.editStrategies(strategies -> {
                for (JsonElement s : strategies) {
                    JsonObject item = s.getAsJsonObject().getAsJsonArray("ads").get(0).getAsJsonObject();
                    item.addProperty("headBiddingStatus", 1);
                    item.addProperty("minBidPrice", 300);
                }
            });
            PlaceholderAds.setPrice(MTG_CODE, cents);
            init();
            SARewardVideoAd reward = reward();
            await(cents >= 300 ? "loaded" : "error");
            assertEquals(cents >= 300, reward.isReady());
        }
    }

    @Test
    public void interstitialShowsAndCloses() {
        for (String partner : Arrays.asList(MTG, SIGMOB, ONEWAY)) {
            use(partner);
            SAInterstitialAd ad = new SAInterstitialAd(activity, "50000001", loadListener());
            ad.setInteractionListener(new SAInterstitialAd.InteractionListener() {
                public void sa_interstitialDidClick() { events.add("click"); }
                public void sa_interstitialDidClose() { events.add("close"); }
                public void sa_interstitialDidExposure() { }
                public void sa_interstitialDidShow() { events.add("show"); }
                public void sa_interstitialDidSkip() { }
                public void sa_interstitialShowFail(AdError error) { events.add("showFail"); }
            });
            ad.loadAd();
            await("loaded");
            assertEquals(name(partner), ad.getPlatformName());
            ad.showAtActivity(activity);
            await("show");
            View page = activity.findViewById(android.R.id.content);
            tap(page, "广告");
            await("click");
            tap(page, "关闭");
            await("close");
            assertNull(find(page, "广告"));
        }
    }

    /** Renders the express ad, puts its view on screen, taps it and closes it. */
    private void showExpress(SAExpressFeedAd ad) {
        ad.setInteractionListener(new SAExpressFeedAd.InteractionListener() {
            public void sa_feedAdRenderSuccess() { container.addView(ad.getAdView()); }
            public void sa_feedAdRenderFailure(AdError error) { events.add("renderFail"); }
            public void sa_feedAdDidShow() { events.add("show"); }
            public void sa_feedAdDidClick() { events.add("click"); }
            public void sa_feedAdDidClose() { events.add("close"); }
            public void sa_feedAdShowFail(AdError error) { events.add("showFail"); }
            public void sa_feedAdDidExposure() { }
        });
        ad.render();
        await("show");
        tap(container, "广告");
        await("click");
        tap(container, "关闭");
        await("close");
    }

    /** Binds the self-render ad to a layout on screen (title, media) and taps what it made clickable. */
    private void bindNative(SANativeAdData ad) {
        LinearLayout layout = new LinearLayout(activity);
        TextView title = new TextView(activity);
        title.setText(ad.getTitle());
        FrameLayout media = new FrameLayout(activity);
        layout.addView(title);
        layout.addView(media);
        container.addView(layout);
        ad.bindAdToView(layout, null, null, Collections.singletonList(title), null, null, media, new ArrayList<>(),
                new SAUnifiedFeedAdInteractionListener() {
                    public void onAdShow() { events.add("show"); }
                    public void onAdClick() { events.add("click"); }
                    public void onAdError(int code, String msg) { events.add("showFail"); }
                });
        await("show");
        assertEquals("广告", title.getText().toString());
        assertNotNull(find(media, "广告"));
        (title.hasOnClickListeners() ? title : layout).performClick();
        await("click");
    }

    @Test
    public void expressFeedLoadsAndShows() {
        for (String partner : Arrays.asList(MTG, BEIZI)) {
            use(partner);
            List<SAExpressFeedAd> ads = new ArrayList<>();
            SAExpressFeedAdManager manager = new SAExpressFeedAdManager("30000001");
            manager.setActivity(activity);
            manager.setLoadListener(new SAExpressFeedAdManager.LoadListener() {
                public void onError(AdError error) { events.add("error"); }
                public void onExpressFeedAdLoad(List<SAExpressFeedAd> feedAds) { ads.addAll(feedAds); events.add("loaded"); }
            });
            manager.loadExpressFeedAd();
            await("loaded");
            assertEquals(name(partner), ads.get(0).getPlatformName());
            showExpress(ads.get(0));
        }
    }

    @Test
    public void mixedFeedGivesTheRenderTypeEachPartnerServes() {
        for (String partnerSlot : Arrays.asList(MTG + "30000001", MTG + "30000003", SIGMOB + "30000003", ONEWAY + "30000003", BEIZI + "30000001")) {
            String slot = partnerSlot.substring(5);
            use(partnerSlot.substring(0, 5));
            List<SAFeedAd> ads = new ArrayList<>();
            SAFeedAdManager manager = new SAFeedAdManager(slot);
            manager.setActivity(activity);
            manager.setLoadListener(new SAFeedAdManager.LoadListener() {
                public void onFeedAdLoad(List<SAFeedAd> feedAds) { ads.addAll(feedAds); events.add("loaded"); }
                public void onError(AdError error) { events.add("error"); }
            });
            manager.loadFeedAd();
            await("loaded");
            assertEquals(slot.equals("30000001"), ads.get(0).isExpress());
            if (ads.get(0).isExpress()) showExpress(ads.get(0).getExpressFeedAd());
            else bindNative(ads.get(0).getNativeAdData());
        }
    }

    /** MTG needs "placementId_unitId"; Sigmob and Oneway serve no express feed, Beizi no self-render one: the load answers the error. */
    @Test
    public void loadsTheDelegatesRefuseAnswerTheError() {
        for (String[] c : new String[][] {{MTG, "2006", "50000001"}, {SIGMOB, null, "30000001"}, {ONEWAY, null, "30000001"}, {BEIZI, null, "30000003"}}) {
            platform.reset();
            platform.usePartner(c[0], c[1]);
            init();
            if (c[2].startsWith("5")) {
                new SAInterstitialAd(activity, c[2], loadListener()).loadAd();
            } else {
                SAFeedAdManager manager = new SAFeedAdManager(c[2]);
                manager.setActivity(activity);
                manager.setLoadListener(new SAFeedAdManager.LoadListener() {
                    public void onFeedAdLoad(List<SAFeedAd> feedAds) { events.add("loaded"); }
                    public void onError(AdError error) { events.add("error"); }
                });
                manager.loadFeedAd();
            }
            await("error");
            assertTrue(events.toString(), !events.contains("loaded"));
        }
    }

    @Test
    public void selfRenderFeedLoadsAndBinds() {
        for (String partner : Arrays.asList(MTG, SIGMOB, ONEWAY)) {
            use(partner);
            List<SANativeAdData> ads = new ArrayList<>();
            new SAUnifiedAd("30000003").loadAd(activity, 1, new SAUnifiedAd.NativeAdLoadListener() {
                public void onLoadSuccess(List<SANativeAdData> loaded) { ads.addAll(loaded); events.add("loaded"); }
                public void onLoadError(AdError error) { events.add("error"); }
            });
            await("loaded");
            assertEquals(name(partner), ads.get(0).getPlatformName());
            bindNative(ads.get(0));
        }
    }
}
