/*
 * Checks, under Robolectric, how the SDK reads placement strategies and runs the ad flow.
 * FakePartner.install before each test and uninstall after it frame every case.
 * FakePartner.strategy registers a placement's top-level JSON fields followed by its item entries.
 * load drives AdLoader.loadAd for that placement and blocks until the result callback fires. Each
 * test registers its own placement ids, and assertions read the winning group id, the cache flag,
 * the error and the elapsed time from the Result that load fills.
 */
package com.seldenix.union.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.seldenix.union.ad.Internal.SAAdLimitManager;
import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.common.SACachePool;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTObjectUtils;
import com.seldenix.union.ad.core.SAAdSlotType;
import com.seldenix.union.ad.core.SAAdStrategyItemType;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdLoader;
import com.seldenix.union.ad.model.AdStrategy;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.StageTimeout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The rules the ad flow rests on, through strategies parsed by the SDK and a fake partner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdFlowRulesTest {

    /** What one load handed back: from the cache or not, the ad, the error. */
    private static final class Result {
        boolean fromCache;
        AdBase ad;
        SAError error;
        /**
         * Wall time from the loadAd call to the result callback, in whole milliseconds; the
         * timeout cases bound it from both sides.
         */
        long millis;

        /**
         * Fails the test with the load's error when no ad came back; otherwise it names the winner
         * by slot id, which the assertions here compare with the groupId values given in the
         * strategies.
         */
        String group() {
            assertTrue("no ad: " + error, ad != null);
            return ad.getItem().getSlotId();
        }
    }

    @Before
    public void setUp() {
        FakePartner.install();
    }

    @After
    public void tearDown() {
        // JUnit runs this even after a failed test, so the next test installs the partner afresh.
        FakePartner.uninstall();
    }

    /**
     * Runs one interstitial load with user id "u-" plus sposid and ignores the extras and
     * error-list callbacks; the latch's countDown and await make the fields set in the callback
     * visible to the test thread.
     */
    private static Result load(String sposid) throws InterruptedException {
        Result r = new Result();
        CountDownLatch done = new CountDownLatch(1);
        long start = System.nanoTime();
        AdLoader.loadAd(sposid, "u-" + sposid, SAAdSlotType.Interstitial, extras -> { }, errors -> { }, (cache, ad, error) -> {
            r.fromCache = cache;
            r.ad = ad;
            r.error = error;
            r.millis = (System.nanoTime() - start) / 1000000;
            done.countDown();
        });
        // Ten seconds bounds a load that never answers, so the test fails with "no answer" instead
        // of hanging.
        assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        return r;
    }

    @Test
    public void strategyParsing() {
        // Type 2 must read as an interstitial slot, and item C names platform 99999 while item D
        // names slot 90000101.
        FakePartner.strategy("50000101",
                "\"type\":2,\"requestNum\":2,\"cacheNum\":3,\"cacheFloorPrice\":1.5,\"adLoadNum\":0,\"biddingTimeout\":0.5,"
                        + "\"singleAdOriginTimeout\":1.2,\"sumAdOriginTimeout\":0.3,\"limitTimes\":4,\"limitHour\":2,\"limitInterval\":30",
                "\"codeId\":\"okA\",\"sortPrice\":2,\"adWeight\":5,\"groupId\":\"g1a\"",
                "\"codeId\":\"bid:300\",\"headBiddingStatus\":1,\"sortPrice\":9,\"groupId\":\"g1b\",\"minBidPrice\":150",
                "\"codeId\":\"okC\",\"platformId\":\"99999\",\"sortPrice\":2",
                "\"codeId\":\"okD\",\"posId\":\"90000101\",\"sortPrice\":2");
        AdStrategy s = SASDKManager.getInstance().strategy("50000101");

        assertEquals(SAAdSlotType.Interstitial, s.getSlotType());
        assertTrue(s.getParallelizationStandby());
        assertFalse(s.getPriceParallelization());
        assertEquals(3, s.getMaxCache());
        assertEquals(1.5f, s.getRatio(), 0f);
        // adLoadNum 0 reads as a load count of 1.
        assertEquals(1, s.getLoadCount());
        // unknown partner and unknown slot type are dropped; bidding items stand by
        assertEquals(1, s.getItems().size());
        AdStrategyItem manual = s.getItems().get(0);
        assertEquals(2f, manual.getPrice(), 0f);
        assertEquals(5, manual.getPriority());
        AdStrategyItem bidding = s.getStandbyItems().get(0);
        assertEquals(1, s.getStandbyItems().size());
        assertEquals(SAAdStrategyItemType.Bidding, bidding.getType());
        // A bidding item has no fixed price (-1) and priority 999, and its minBidPrice of 150 is
        // kept as its max price.
        assertEquals(-1f, bidding.getPrice(), 0f);
        assertEquals(999, bidding.getPriority());
        assertEquals(150f, bidding.getMaxPrice(), 0f);
        // seconds to ms; bidding capped at the waterfall; zero takes the default
        StageTimeout t = s.getContext();
        // sumAdOriginTimeout 0.3 s gives 300 ms; biddingTimeout 0.5 s is 500 ms, cut to that 300;
        // singleAdOriginTimeout 1.2 s gives 1200; parallelGroupTimeout is absent and reads as
        // 2000.
        assertEquals(300, t.waterfallTimeout);
        assertEquals(300, t.biddingTimeout);
        assertEquals(1200, t.singleSourceTimeout);
        assertEquals(2000, t.parallelGroupTimeout);
        assertEquals(4, s.getConfig().getPerDay());
        assertEquals(2, s.getConfig().getPerHour());
        // limitInterval is given in seconds: 30 becomes 30000 ms.
        assertEquals(30000, s.getConfig().getInterval());

        // an empty reply keeps the strategies in force
        SASDKManager.getInstance().handleStrategies(new JsonArray());
        // assertSame requires the very same object, not an equal one parsed again.
        assertSame(s, SASDKManager.getInstance().strategy("50000101"));

        // a field sent as null reads as absent
        FakePartner.strategy("50000199", "\"type\":2,\"cacheNum\":null", "\"codeId\":\"okA\",\"sortPrice\":2");
        // cacheNum sent as null gives a max cache of 0.
        assertEquals(0, SASDKManager.getInstance().strategy("50000199").getMaxCache());

        // keys missing from a JSON object are left out of the map read from it
        JsonObject json = new JsonObject();
        json.addProperty("a", "1");
        // Only "a" comes back; "b" gets no entry at all, not a null value, or the map would not
        // equal the singleton.
        assertEquals(Collections.singletonMap("a", "1"), YTObjectUtils.dictionaryFromJson(json, Arrays.asList("a", "b")));
    }

    @Test
    public void biddingAgainstTheWaterfall() throws InterruptedException {
        // Type 1, one ad per load and no cache; each case pits okA at price 3 against a single
        // bid.
        String fields = "\"type\":1,\"adLoadNum\":1,\"cacheNum\":0";
        FakePartner.strategy("50000102", fields,
                "\"codeId\":\"okA\",\"sortPrice\":3,\"adWeight\":1,\"groupId\":\"g2a\"",
                "\"codeId\":\"bid:500\",\"headBiddingStatus\":1,\"groupId\":\"g2b\",\"minBidPrice\":100");
        // The assertions require bid:500 to win at price 5, with its min price set to the same 5.
        Result won = load("50000102");
        assertEquals("a bid of 5 beats a waterfall price of 3", "g2b", won.group());
        assertEquals(5f, won.ad.getItem().getPrice(), 0f);
        assertEquals(5f, won.ad.getItem().getMinPrice(), 0f);

        FakePartner.strategy("50000103", fields,
                "\"codeId\":\"okA\",\"sortPrice\":3,\"adWeight\":1,\"groupId\":\"g3a\"",
                "\"codeId\":\"bid:500\",\"headBiddingStatus\":1,\"groupId\":\"g3b\",\"minBidPrice\":600");
        // Only minBidPrice changes, from 100 to 600, and the waterfall group g3a wins instead.
        assertEquals("a bid under its floor loses", "g3a", load("50000103").group());

        FakePartner.strategy("50000104", fields,
                "\"codeId\":\"okA\",\"sortPrice\":3,\"adWeight\":1,\"groupId\":\"g4a\"",
                "\"codeId\":\"bid:200\",\"headBiddingStatus\":1,\"groupId\":\"g4b\",\"minBidPrice\":100");
        assertEquals("a bid of 2 loses to a waterfall price of 3", "g4a", load("50000104").group());
    }

    @Test
    public void parallelStageRanksByPriceAndCachesAboveTheFloor() throws InterruptedException {
        // Three parallel requests at prices 1, 3 and 2; the 1.5 floor splits the runner-up priced
        // 2 from the one priced 1.
        FakePartner.strategy("50000105",
                "\"type\":2,\"requestNum\":3,\"adLoadNum\":1,\"cacheNum\":2,\"cacheFloorPrice\":1.5",
                "\"codeId\":\"okA\",\"sortPrice\":1,\"adWeight\":1,\"groupId\":\"g5a\"",
                "\"codeId\":\"okB\",\"sortPrice\":3,\"adWeight\":1,\"groupId\":\"g5b\"",
                "\"codeId\":\"okC\",\"sortPrice\":2,\"adWeight\":1,\"groupId\":\"g5c\"");
        Result first = load("50000105");
        // okB, priced 3, is handed over first and not from the cache.
        assertEquals("g5b", first.group());
        assertFalse(first.fromCache);

        // the flow caches what it did not hand over once it ends
        String key = SACachePool.keyForSlot("50000105");
        // Polls every 20 ms for up to 5 s until the slot's key appears, since caching follows the
        // end of the first flow.
        for (long end = System.currentTimeMillis() + 5000; !SACachePool.getInstance().containsObject(key) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        Result second = load("50000105");
        // The runner-up okC at price 2 is above 1.5, so the second load takes it from the cache.
        assertTrue("the runner-up above the floor was cached", second.fromCache);
        assertEquals("g5c", second.group());

        Result third = load("50000105");
        // okA at price 1 was under the floor, so the cache is empty and the third load runs the
        // flow again.
        assertFalse("the ad under the floor was not cached", third.fromCache);
    }

    @Test
    public void timeouts() throws InterruptedException {
        // a slow first group is left after the group timeout; the next group fills
        FakePartner.strategy("50000106",
                "\"type\":0,\"requestNum\":1,\"adLoadNum\":1,\"parallelGroupTimeout\":0.3,\"singleAdOriginTimeout\":0.3,\"sumAdOriginTimeout\":6",
                "\"codeId\":\"slow\",\"sortPrice\":3,\"adWeight\":1,\"groupId\":\"g6a\"",
                "\"codeId\":\"okB\",\"sortPrice\":1,\"adWeight\":1,\"groupId\":\"g6b\"");
        Result r = load("50000106");
        assertEquals("g6b", r.group());
        assertTrue(r.millis + " ms", r.millis >= 250 && r.millis < 3000);

        // the best ad is handed over without waiting for a slower, cheaper one
        FakePartner.strategy("50000107",
                "\"type\":2,\"requestNum\":2,\"adLoadNum\":1,\"singleAdOriginTimeout\":6,\"sumAdOriginTimeout\":6",
                "\"codeId\":\"okA\",\"sortPrice\":3,\"adWeight\":1,\"groupId\":\"g7a\"",
                "\"codeId\":\"slow\",\"sortPrice\":1,\"adWeight\":1,\"groupId\":\"g7b\"");
        // With both timeouts at 6 s, finishing under 3 s shows okA, priced 3, was handed over
        // without waiting for the slow item priced 1.
        r = load("50000107");
        assertEquals("g7a", r.group());
        assertTrue(r.millis + " ms", r.millis < 3000);

        // a bid that never answers ends with the bidding timeout
        FakePartner.strategy("50000108",
                "\"type\":1,\"adLoadNum\":1,\"biddingTimeout\":0.3,\"sumAdOriginTimeout\":6",
                "\"codeId\":\"okA\",\"sortPrice\":1,\"adWeight\":1,\"groupId\":\"g8a\"",
                "\"codeId\":\"slow\",\"headBiddingStatus\":1,\"groupId\":\"g8b\"");
        // The 0.3 s bidding timeout ends the bid that never answers, so okA fills well under the 6
        // s total.
        r = load("50000108");
        assertEquals("g8a", r.group());
        assertTrue(r.millis + " ms", r.millis < 3000);

        // nothing fills: the load fails with no ad
        FakePartner.strategy("50000109", "\"type\":1,\"adLoadNum\":1",
                "\"codeId\":\"fail\",\"sortPrice\":1,\"adWeight\":1,\"groupId\":\"g9a\"");
        // The placement's only item is "fail", so the result has a null ad and NO_AVAILABLE_AD.
        r = load("50000109");
        assertNull(r.ad);
        assertEquals(SAError.NO_AVAILABLE_AD, r.error);
    }

    @Test
    public void frequencyLimits() throws InterruptedException {
        // The placement allows one request (limitTimes 1); per item, okA allows 2 a day, okB 1 an
        // hour, okC one per 60 s interval.
        FakePartner.strategy("50000110", "\"type\":1,\"adLoadNum\":1,\"limitTimes\":1",
                "\"codeId\":\"okA\",\"sortPrice\":3,\"adWeight\":1,\"groupId\":\"g10a\",\"limitTimes\":2",
                "\"codeId\":\"okB\",\"sortPrice\":2,\"adWeight\":1,\"groupId\":\"g10b\",\"limitHour\":1",
                "\"codeId\":\"okC\",\"sortPrice\":1,\"adWeight\":1,\"groupId\":\"g10c\",\"limitInterval\":60");
        SAAdLimitManager limits = SAAdLimitManager.getInstance();
        AdStrategy s = SASDKManager.getInstance().strategy("50000110");
        List<AdStrategyItem> items = s.getItems();
        // Each item passes its check once and then has one show recorded against it.
        for (AdStrategyItem item : items) {
            assertTrue(limits.itemLimitCheck(item));
            limits.updateRecord(item);
        }
        assertTrue("per day: 1 of 2 shown", limits.itemLimitCheck(items.get(0)));
        assertFalse("per hour: 1 of 1 shown", limits.itemLimitCheck(items.get(1)));
        assertFalse("within the interval", limits.itemLimitCheck(items.get(2)));
        // A second record brings okA to its daily 2.
        limits.updateRecord(items.get(0));
        assertFalse("per day: 2 of 2 shown", limits.itemLimitCheck(items.get(0)));

        // with all three capped the placement has nothing to load
        assertEquals(SAError.NO_AVAILABLE_AD, load("50000110").error);

        // the placement's own cap stops the load before any partner
        assertTrue(limits.strategyLimitCheck(s));
        // One recorded placement request reaches its limitTimes of 1, so the next load fails with
        // SLOT_REQUEST_LIMIT_ERROR before any item is tried.
        limits.updateStrategyRecord(s);
        assertEquals(SAError.SLOT_REQUEST_LIMIT_ERROR, load("50000110").error);
    }
}
