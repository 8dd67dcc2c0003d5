/*
 * Covers the MTG, Sigmob, Oneway and Beizi paths that differ from the shared loops: reward video,
 * MTG's bid floor, the render type the mixed feed returns per partner and slot, loads the
 * delegates refuse, and self-render binding. Listeners are anonymous classes that append short
 * labels to the harness's events, and await waits for a label. Most loops switch partner with use.
 * Where strategies or a code id must be set first, a loop resets the platform, registers the
 * partner and calls start itself. Bid prices set on PlaceholderAds are cleared after every test.
 */
package com.seldenix.union.ad.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seldenix.union.ad.adinfo.AdError;
import com.seldenix.union.ad.api.feed.SAFeedAd;
import com.seldenix.union.ad.api.feed.SAFeedAdManager;
import com.seldenix.union.ad.api.interstitial.SAInterstitialAd;
import com.seldenix.union.ad.api.reward.SARewardVideoAd;
import com.seldenix.union.ad.api.unifiedfeed.SANativeAdData;
import com.seldenix.union.ad.api.unifiedfeed.SAUnifiedAd;
import com.seldenix.union.ad.api.unifiedfeed.SAUnifiedFeedAdInteractionListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.adsdk.PlaceholderAds;

/**
 * The paths the MTG, Sigmob, Oneway and Beizi delegates take apart from the others, through the SDK's API, the platform naming
 * each partner (splash, banner, interstitial and express feed run in PartnerDelegatesTest's loops).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MtgSigmobOnewayBeiziTest extends PartnerHarness {
    @After
    public void tearDown() {
        // Prices are set per code id and would otherwise carry into the next test.
        PlaceholderAds.clearPrices();
    }

    /**
     * Builds a reward ad on slot 60000057, maps each callback to a label and starts the load.
     * Callers then await loaded or error. The reward label includes the verify flag, so a verified
     * reward reads reward true.
     */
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
            // Exposure adds no label, so nothing in this class can wait for it.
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
            // These delegates report a click from 广告 and need 领取奖励 tapped to finish playing.
            tap(page, "广告");
            await("click");
            tap(page, "领取奖励");
            await("finish");
            tap(page, "关闭");
            // The reward label is awaited after the close tap. The wait still succeeds if the
            // reward came earlier, since await looks for a label already in events.
            await("reward true");
            await("close");
            assertNull(find(page, "广告"));
        }
    }

    /** An MTG bid in yuan is weighed in cents against the cents floor: 5 yuan passes a 300 floor, 2 yuan does not. */
    @Test
    public void mtgBidCountsInCentsAgainstTheFloor() {
        // Each price runs against a fresh platform. 500 is at least the 300 floor and must load;
        // 200 is below it and must fail.
        for (int cents : new int[] {500, 200}) {
            platform.reset();
            platform.usePartner(MTG, MTG_CODE);
            // Every strategy's first ad source is switched to head bidding with minBidPrice 300,
            // before start, so the SDK starts with these values.
            platform.editStrategies(strategies -> {
                for (JsonElement s : strategies) {
                    JsonObject item = s.getAsJsonObject().getAsJsonArray("ads").get(0).getAsJsonObject();
                    item.addProperty("headBiddingStatus", 1);
                    item.addProperty("minBidPrice", 300);
                }
            });
            // The price is keyed by MTG_CODE, the code id just registered. The doc comment's 5 and
            // 2 yuan are these 500 and 200 cents.
            PlaceholderAds.setPrice(MTG_CODE, cents);
            start();
            SARewardVideoAd reward = reward();
            await(cents >= 300 ? "loaded" : "error");
            // isReady must match the outcome: true only for the bid that passed the floor.
            assertEquals(cents >= 300, reward.isReady());
        }
    }

    /** Binds the self-render ad to a layout on screen (title, media) and taps what it made clickable. */
    private void bindNative(SANativeAdData ad) {
        // Title and media sit in one layout added to the container, so the views are on screen
        // when the ad binds.
        LinearLayout layout = new LinearLayout(activity);
        TextView title = new TextView(activity);
        title.setText(ad.getTitle());
        FrameLayout media = new FrameLayout(activity);
        layout.addView(title);
        layout.addView(media);
        container.addView(layout);
        // The title is the only view in the clickable list, media fills a later position and the
        // image list is empty. The listener maps show, click and error to labels.
        ad.bindAdToView(layout, null, null, Collections.singletonList(title), null, null, media, new ArrayList<>(),
                new SAUnifiedFeedAdInteractionListener() {
                    public void onAdShow() { events.add("show"); }
                    public void onAdClick() { events.add("click"); }
                    public void onAdError(int code, String msg) { events.add("showFail"); }
                });
        await("show");
        // The delegate must show 广告 as the title and put a view labelled 广告 inside media.
        assertEquals("广告", title.getText().toString());
        assertNotNull(find(media, "广告"));
        (title.hasOnClickListeners() ? title : layout).performClick();
        await("click");
    }

    @Test
    public void mixedFeedGivesTheRenderTypeEachPartnerServes() {
        // Each entry joins a partner name and a slot id. The substring(5) split works only while
        // every partner constant is five characters long. MTG runs both slots, Sigmob and Oneway
        // only 30000003, and Beizi only 30000001.
        for (String partnerSlot : Arrays.asList(MTG + "30000001", MTG + "30000003", SIGMOB + "30000003", ONEWAY + "30000003", BEIZI + "30000001")) {
            String slot = partnerSlot.substring(5);
            use(partnerSlot.substring(0, 5));
            SAFeedAd ad = loadMixedFeed(slot);
            // Slot 30000001 must come back express and 30000003 self-render.
            assertEquals(slot.equals("30000001"), ad.isExpress());
            if (ad.isExpress()) showExpress(ad.getExpressFeedAd());
            else bindNative(ad.getNativeAdData());
        }
    }

    /** MTG needs "placementId_unitId"; Sigmob and Oneway serve no express feed, Beizi no self-render one: the load answers the error. */
    @Test
    public void loadsTheDelegatesRefuseAnswerTheError() {
        // Each row is partner, code id, slot. MTG gets code id 2006, which has no underscore, on
        // interstitial slot 50000001. The others pass null and load the feed slot they do not
        // serve.
        for (String[] c : new String[][] {{MTG, "2006", "50000001"}, {SIGMOB, null, "30000001"}, {ONEWAY, null, "30000001"}, {BEIZI, null, "30000003"}}) {
            platform.reset();
            platform.usePartner(c[0], c[1]);
            start();
            // Slots starting with 5 load through the interstitial API, the rest through the mixed
            // feed manager.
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
            // The message lists every label, so a load that also reported loaded shows what
            // arrived.
            assertTrue(events.toString(), !events.contains("loaded"));
        }
    }

    @Test
    public void selfRenderFeedLoadsAndBinds() {
        // Beizi is left out because it serves no self-render feed.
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
