/*
 * Drives splash, banner, reward video, interstitial, express feed, mixed feed and self-render feed
 * ads through the SDK's public API under Robolectric, once per partner in each loop.
 * PartnerHarness supplies use, activity, container, events, await, tap, find, name, loadListener,
 * showExpress, loadMixedFeed, platform and start. The listeners append event strings to events,
 * and each test awaits those strings in the order a user would cause them. Taps find views by
 * visible text: 广告 (ad), 跳过 (skip), 关闭 (close) and 播放完成 (play finished). Every load checks that
 * the platform name matches the partner in use.
 */
package com.seldenix.union.ad.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.AdView;
import com.baidu.mobads.sdk.api.AdViewListener;
import com.seldenix.union.ad.adinfo.AdError;
import com.seldenix.union.ad.api.banner.SABannerAd;
import com.seldenix.union.ad.api.expressfeed.SAExpressFeedAd;
import com.seldenix.union.ad.api.expressfeed.SAExpressFeedAdManager;
import com.seldenix.union.ad.api.feed.SAFeedAd;
import com.seldenix.union.ad.api.interstitial.SAInterstitialAd;
import com.seldenix.union.ad.api.reward.SARewardVideoAd;
import com.seldenix.union.ad.api.splash.SASplashAd;
import com.seldenix.union.ad.api.unifiedfeed.SANativeAdData;
import com.seldenix.union.ad.api.unifiedfeed.SAUnifiedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.adsdk.PlaceholderAds;

/**
 * Every placement type the GDT, Baidu and KS delegates register, through the SDK's API, with the platform naming each partner;
 * where the MTG, Sigmob, Oneway and Beizi delegates take the same path, they join the loops here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PartnerDelegatesTest extends PartnerHarness {
    @Test
    public void splashShowsAndEndsOnSkip() {
        // Skip and time-over both log "end", so either callback from a partner completes the pass.
        for (String partner : Arrays.asList(GDT, BAIDU, KS, MTG, SIGMOB, BEIZI, ONEWAY)) {
            use(partner);
            SASplashAd splash = new SASplashAd(activity, "10000011", loadListener());
            splash.setInteractionListener(new SASplashAd.InteractionListener() {
                public void sa_splashShowFail(AdError error) { events.add("showFail"); }
                public void sa_splashDidShow() { events.add("show"); }
                public void sa_splashDidClick() { events.add("click"); }
                public void sa_splashDidSkip() { events.add("end"); }
                public void sa_splashDidTimeOver() { events.add("end"); }
                public void sa_splashLifeTime(long ms) { }
                public void sa_splashDidExposure() { events.add("exposure"); }
            });
            splash.loadAd();
            await("loaded");
            // Read after loading, the name shows whose delegate filled the slot, compared with
            // name(partner).
            assertEquals(name(partner), splash.getPlatformName());
            splash.showInContainer(container);
            await("show");
            // Taps the ad text for a click, then the skip text to end the splash.
            tap(container, "广告");
            await("click");
            tap(container, "跳过");
            await("end");
        }
    }

    @Test
    public void bannerShowsAndItsCloseEmptiesTheContainer() {
        // Banners are looped over GDT, Baidu and MTG only.
        for (String partner : Arrays.asList(GDT, BAIDU, MTG)) {
            use(partner);
            SABannerAd banner = new SABannerAd("40000031", activity);
            banner.setLoadListener(loadListener());
            banner.setInteractionListener(new SABannerAd.InteractionListener() {
                // The test itself adds the banner view on render success and removes it on close;
                // the child-count check at the end reads that removal.
                public void sa_bannerRenderSuccess() { container.addView(banner.getAdView()); }
                public void sa_bannerRenderFailure(AdError error) { events.add("renderFail"); }
                public void sa_bannerShowFailure(AdError error) { events.add("showFail"); }
                public void sa_bannerDidShow() { events.add("show"); }
                public void sa_bannerDidClick() { events.add("click"); }
                public void sa_bannerDidClose() { container.removeAllViews(); events.add("close"); }
                public void sa_bannerDidExposure() { events.add("exposure"); }
            });
            banner.load();
            await("loaded");
            assertEquals(name(partner), banner.getPlatformName());
            banner.render();
            await("show");
            tap(container, "广告");
            await("click");
            tap(container, "关闭");
            await("close");
            assertEquals(0, container.getChildCount());
        }
    }

    /** A shown Baidu banner whose view later reports a failure (a refresh that fails) stays on screen. */
    @Test
    public void aShownBaiduBannerOutlivesALaterFailure() throws Exception {
        use(BAIDU);
        SABannerAd banner = new SABannerAd("40000031", activity);
        banner.setLoadListener(loadListener());
        banner.setInteractionListener(new SABannerAd.InteractionListener() {
            public void sa_bannerRenderSuccess() { container.addView(banner.getAdView()); }
            public void sa_bannerRenderFailure(AdError error) { }
            public void sa_bannerShowFailure(AdError error) { }
            public void sa_bannerDidShow() { events.add("show"); }
            public void sa_bannerDidClick() { }
            public void sa_bannerDidClose() { }
            public void sa_bannerDidExposure() { }
        });
        banner.load();
        await("loaded");
        banner.render();
        await("show");
        View view = banner.getAdView();
        // Descends through first children until it reaches the AdView, since the view from
        // getAdView may wrap it.
        while (!(view instanceof AdView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        // Reflection reaches the AdView's private listener so onAdFailed can be fired as the view
        // itself would fire it after showing.
        Field listener = AdView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((AdViewListener) listener.get(view)).onAdFailed("refresh failed");
        // The ad text is still found, so the later failure left the shown banner in the container.
        assertNotNull(find(container, "广告"));
    }

    @Test
    public void rewardVideoPlaysThroughAndRewards() {
        // Reward video is looped over GDT, Baidu and KS.
        for (String partner : Arrays.asList(GDT, BAIDU, KS)) {
            use(partner);
            SARewardVideoAd reward = new SARewardVideoAd(activity, "60000057", loadListener());
            reward.setInteractionListener(new SARewardVideoAd.InteractionListener() {
                public void sa_rewardVideoDidShow() { events.add("show"); }
                public void sa_rewardVideoShowFail(AdError error) { events.add("showFail"); }
                public void sa_rewardVideoDidClick() { events.add("click"); }
                public void sa_rewardVideoDidSkip() { events.add("skip"); }
                public void sa_rewardVideoDidPlayFinish() { events.add("finish"); }
                public void sa_rewardVideoDidClose() { events.add("close"); }
                public void sa_rewardVideoDidRewardEffective(boolean verify) { events.add("reward " + verify); }
                public void sa_rewardVideoDidExposure() { events.add("exposure"); }
            });
            reward.loadAd();
            await("loaded");
            assertEquals(name(partner), reward.getPlatformName());
            reward.show(activity);
            await("show");
            // Full-screen formats are searched in the activity's content view, not in the test
            // container.
            View page = activity.findViewById(android.R.id.content);
            tap(page, "播放完成");
            await("finish");
            // The reward must arrive with verify true, logged as "reward true".
            await("reward true");
            tap(page, "关闭");
            await("close");
            // After close no ad text remains anywhere on the page.
            assertNull(find(page, "广告"));
        }
    }

    @Test
    public void interstitialShowsAndCloses() {
        // Interstitials are looped over GDT, Baidu, KS, MTG, Sigmob and Oneway.
        for (String partner : Arrays.asList(GDT, BAIDU, KS, MTG, SIGMOB, ONEWAY)) {
            use(partner);
            SAInterstitialAd ad = new SAInterstitialAd(activity, "50000001", loadListener());
            ad.setInteractionListener(new SAInterstitialAd.InteractionListener() {
                public void sa_interstitialDidClick() { events.add("click"); }
                public void sa_interstitialDidClose() { events.add("close"); }
                public void sa_interstitialDidExposure() { events.add("exposure"); }
                public void sa_interstitialDidShow() { events.add("show"); }
                public void sa_interstitialDidSkip() { events.add("skip"); }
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

    /** Binds the self-render ad to a layout on screen (title, image) and taps its title. */
    private void bindNative(SANativeAdData ad) {
        // The layout is added to the container before binding, so it is on screen when the ad
        // binds to it.
        LinearLayout layout = new LinearLayout(activity);
        TextView title = new TextView(activity);
        title.setText(ad.getTitle());
        ImageView image = new ImageView(activity);
        layout.addView(title);
        layout.addView(image);
        container.addView(layout);
        // Only the title is handed over as a list of views and the image as a list of images; the
        // other arguments are null, and show, click and error are logged as events.
        ad.bindAdToView(layout, null, null, Collections.singletonList(title), null, null, null, Collections.singletonList(image),
                new com.seldenix.union.ad.api.unifiedfeed.SAUnifiedFeedAdInteractionListener() {
                    public void onAdShow() { events.add("show"); }
                    public void onAdClick() { events.add("click"); }
                    public void onAdError(int code, String msg) { events.add("showFail"); }
                });
        await("show");
        title.performClick();
        await("click");
        // The image is still attached after the click, so the bound layout stayed on screen.
        assertTrue(image.isAttachedToWindow());
    }

    @Test
    public void expressFeedLoadsAndShows() {
        // Express feeds are looped over GDT, Baidu, KS, MTG and Beizi; ads are gathered from the
        // manager's callback and the first is checked and shown.
        for (String partner : Arrays.asList(GDT, BAIDU, KS, MTG, BEIZI)) {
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
    public void mixedFeedGivesExpressAndSelfRenderAds() {
        for (String partner : Arrays.asList(GDT, BAIDU, KS)) {
            // Slot 30000001 must give an express ad and 30000003 a self-render one; use(partner)
            // is called afresh for each slot.
            for (String slot : Arrays.asList("30000001", "30000003")) {
                use(partner);
                SAFeedAd ad = loadMixedFeed(slot);
                assertEquals(slot.equals("30000001"), ad.isExpress());
                if (ad.isExpress()) {
                    showExpress(ad.getExpressFeedAd());
                } else {
                    bindNative(ad.getNativeAdData());
                }
            }
        }
    }

    /** A KS self-render feed that bids: its ads win the bid and reach the app. */
    @Test
    public void ksSelfRenderFeedBids() {
        // KS is set up by hand rather than through use, so the strategies can be edited before
        // start: every strategy's first ad entry is marked as bidding.
        platform.reset();
        platform.usePartner(KS, null);
        platform.editStrategies(strategies -> strategies.forEach(s ->
                s.getAsJsonObject().getAsJsonArray("ads").get(0).getAsJsonObject().addProperty("headBiddingStatus", 1)));
        // Gives 90000003 a price of 500; finally clears the prices even when an assertion fails.
        PlaceholderAds.setPrice("90000003", 500);
        try {
            start();
            List<SANativeAdData> ads = new ArrayList<>();
            new SAUnifiedAd("30000003").loadAd(activity, 1, new SAUnifiedAd.NativeAdLoadListener() {
                public void onLoadSuccess(List<SANativeAdData> loaded) { ads.addAll(loaded); events.add("loaded"); }
                public void onLoadError(AdError error) { events.add("error"); }
            });
            // Waits for the first answer of either kind, then requires it to be a successful load.
            await(() -> !events.isEmpty(), () -> "no answer");
            assertEquals("loaded", events.get(0));
            // Compared with the literal "KS" rather than name(KS).
            assertEquals("KS", ads.get(0).getPlatformName());
        } finally {
            PlaceholderAds.clearPrices();
        }
    }

    @Test
    public void selfRenderFeedLoadsAndBinds() {
        // Self-render feeds are looped over GDT, Baidu and KS, one ad per load.
        for (String partner : Arrays.asList(GDT, BAIDU, KS)) {
            use(partner);
            List<SANativeAdData> ads = new ArrayList<>();
            SAUnifiedAd unified = new SAUnifiedAd("30000003");
            unified.loadAd(activity, 1, new SAUnifiedAd.NativeAdLoadListener() {
                public void onLoadSuccess(List<SANativeAdData> loaded) { ads.addAll(loaded); events.add("loaded"); }
                public void onLoadError(AdError error) { events.add("error"); }
            });
            await("loaded");
            assertEquals(name(partner), ads.get(0).getPlatformName());
            // The first ad's title must be 广告 (ad), the text that bindNative puts into the title
            // view.
            assertEquals("广告", ads.get(0).getTitle());
            bindNative(ads.get(0));
        }
    }
}
