/*
 * Runs one ad request in two stages: bidding over the primary items, and a waterfall over the
 * secondary items that a subclass loads group by group. Every result from both stages goes to a
 * shared SAAdLoadingProcessor. In parallel mode the two stages run as separate executor tasks, and
 * finishFlow runs when the second of them ends; otherwise the bid winners are merged into the
 * waterfall by priority before it loads. Delivery to the listener is claimed once through the
 * filled flag, either by fillWithFlow (which the processor calls back) or by finishFlow. Results
 * that are not delivered are sorted by price and cached, subject to a floor price and a cache
 * size.
 */
package com.seldenix.union.ad.auction;

import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SASDKStage;
import com.seldenix.union.ad.Internal.SAStageTimer;
import com.seldenix.union.ad.common.SACachePool;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJava2Tuple;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.common.SAWeightedObject;
import com.seldenix.union.ad.common.SAWeightedRandom;
import com.seldenix.union.ad.common.YTObjectUtils;
import com.seldenix.union.ad.core.SAAdStrategyItemType;
import com.seldenix.union.ad.core.pipeline.SAAdLoadingProcessor;
import com.seldenix.union.ad.model.AdAdapter;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdLoadCallbacks;
import com.seldenix.union.ad.model.AdStrategy;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.AdStrategyItemSnapshot;
import com.seldenix.union.ad.model.FatAd;
import com.seldenix.union.ad.model.ReportingAd;
import com.seldenix.union.ad.model.TimeoutTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AdFlow {

    /**
     * Set under the flow's monitor once the bidding wait ends; bid timeouts arriving after that
     * call rawTimeout themselves instead of queueing in biddingTimeouts.
     */
    public AtomicBoolean biddingEnded = new AtomicBoolean(false);
    /**
     * Set when fillWithFlow or finishFlow claims delivery of an ad or ad list; finishFlow then
     * only caches leftovers.
     */
    public AtomicBoolean filled = new AtomicBoolean(false);
    /**
     * Set when a waterfall load or a recycle yields an ad; SequentialFlow then stops loading
     * further groups.
     */
    public AtomicBoolean adFilled = new AtomicBoolean(false);
    public List<AdStrategyItem> primaryItems;
    public List<AdStrategyItem> secondaryItems;
    public SAAdLoadingProcessor loadingProcessor;
    /**
     * Waterfall load timeouts, handed back to their adapters with rawTimeout in finishFlow;
     * additions and the drain both hold the flow's monitor.
     */
    public List<SAJava2Tuple<AdStrategyItem, AdBase>> pendingTimeouts = new ArrayList<>();
    /**
     * Bid timeouts that arrived before the bidding wait ended; guarded by the flow's monitor and
     * drained in runBidding.
     */
    public List<SAJava2Tuple<AdStrategyItem, AdBase>> biddingTimeouts = new ArrayList<>();
    public AdLoadCallbacks listener;
    public Map<String, Object> params;
    public Runnable finishCallback;
    /**
     * When true, delivery casts the chosen ad to FatAd and passes its ad list to the list callback
     * instead of passing the single ad.
     */
    public boolean flowFill;
    /**
     * Maximum number of ads stored in SACachePool per flow; 0 makes every leftover ad a size-limit
     * drop.
     */
    public int cacheSize;
    public final TimeoutTracker timer;
    public boolean parallel = true;
    /**
     * Leftover ads priced below this are dropped instead of cached.
     */
    public float floorPrice = 0;

    public boolean getFlowFill() {
        return flowFill;
    }

    public void setFlowFill(boolean flowFill) {
        this.flowFill = flowFill;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public TimeoutTracker getTimer() {
        return timer;
    }

    public void setParallel(boolean parallel) {
        this.parallel = parallel;
    }

    public void setFloorPrice(float floorPrice) {
        this.floorPrice = floorPrice;
    }

    public AdFlow(TimeoutTracker timeout) {
        this.timer = timeout;
    }

    /**
     * Walks the ads in the given order, so callers pass them best first. Each ad is either stored
     * in SACachePool under its cache key with its adapter's cache timeout, or dropped and logged
     * with the reason. The floor check comes before the size check, and only stored ads count
     * toward cacheSize. With cacheSize 2, floor 2 and prices 5, 3, 1, the first two are stored and
     * 1 is dropped by the floor; with floor 0 it would be dropped by the size limit instead.
     */
    public static void cacheItems(String uuid, List<AdBase> items, int cacheSize, float floorPrice) {

        int cacheCount = 0;

        for (AdBase item : items) {

            SAError error = null;

            if (item.getItem().getPrice() < floorPrice) {
                error = SAError.CACHE_FLOOR_PRICE_FILTER;
            } else if (cacheCount >= cacheSize) {
                error = SAError.CACHE_POOL_SIZE_LIMIT;
            }

            if (error != null) {

                Map<String, Object> extras = new HashMap<>();
                extras.put("__error__", error.getCode());
                extras.put("__err_msg__", error.getMessage());

                SASDKManager.getInstance().pushLogData(
                        SASDKStage.CacheDropAd,
                        uuid,
                        item.getItem(),
                        extras);

                SASDKManager.getInstance().logWithMsgI(
                        String.format("cache drop item: %s, %s", item.getItem(), error));

                continue;
            }

            SACachePool.getInstance().put(
                    item.cacheKey(),
                    item,
                    item.getItem().getSlot().getAdapter().cacheTimeout());

            SASDKManager.getInstance().pushLogData(
                    SASDKStage.CacheAd,
                    uuid,
                    item.getItem(),
                    null);

            SASDKManager.getInstance().logWithMsgI(
                    String.format("cache for item: %s", item.getItem()));

            cacheCount++;
        }
    }

    // Orders by price, highest first; ads of equal price are shuffled by weight.
    public static List<AdBase> sortAndGroupByPrice(List<AdBase> items) {

        // Sorts a copy, so the caller's list keeps its order; negating compareRatio puts higher
        // prices first.
        List<AdBase> sortedResults = new ArrayList<>(items);

        Collections.sort(sortedResults, (o1, o2) -> AdStrategy.compareRatio(
                o1.getItem().getPrice(),
                o2.getItem().getPrice()) * -1);

        List<List<AdBase>> groups = new ArrayList<>();

        // Requires a non-empty list, since get(0) throws otherwise; finishFlow and fillWithFlow
        // check for emptiness before calling.
        float price = sortedResults.get(0).getItem().getPrice();
        List<AdBase> group = new ArrayList<>(1);
        group.add(sortedResults.get(0));
        groups.add(group);

        for (int i = 1; i < sortedResults.size(); i++) {

            AdBase item = sortedResults.get(i);

            // Each item is compared with the first price of the current group, so a run of prices
            // that compareRatio calls equal forms one group; for 5, 5, 3 the groups are [5, 5] and
            // [3].
            if (AdStrategy.compareRatio(price, item.getItem().getPrice()) == 0) {
                group.add(item);
            } else {
                price = item.getItem().getPrice();
                group = new ArrayList<>(1);
                group.add(item);
                groups.add(group);
            }
        }

        List<AdBase> sortedResultList = new ArrayList<>(items.size());

        for (List<AdBase> adBases : groups) {
            // Groups keep their price order; only the order inside a group is randomized.
            sortedResultList.addAll(weightedShuffle(adBases));
        }

        return sortedResultList;
    }

    /**
     * Builds a random order by repeatedly drawing one ad through SAWeightedRandom, weighted by
     * item priority, and removing it. The last remaining ad is appended without a draw, so the
     * list must not be empty or the final get(0) throws.
     */
    public static List<AdBase> weightedShuffle(List<AdBase> adList) {

        List<AdBase> shuffledList = new ArrayList<>(adList.size());

        List<WeightedItem> adsToShuffle = new ArrayList<>(adList.size());

        for (int i = 0; i < adList.size(); i++) {

            WeightedItem objectObjectUtilsSAWeightObject = new WeightedItem();
            objectObjectUtilsSAWeightObject.candidate = adList.get(i);
            adsToShuffle.add(objectObjectUtilsSAWeightObject);
        }

        while (adsToShuffle.size() > 1) {

            // Rebuilt on every pass because the pool shrinks after each draw.
            SAWeightedRandom<WeightedItem> weightedRandom = new SAWeightedRandom<>(adsToShuffle);
            WeightedItem weightObject = weightedRandom.random();
            shuffledList.add(weightObject.getCandidate());
            adsToShuffle.remove(weightObject);
        }

        shuffledList.add(adsToShuffle.get(0).getCandidate());

        return shuffledList;
    }

    /**
     * Creates the processor that both stages feed, with fillWithFlow as its early-delivery
     * callback. Must run before start and before anything touches loadingProcessor, as
     * AdFlowFactory does.
     */
    public void initItems(List<AdStrategyItem> primaryItems, List<AdStrategyItem> secondaryItems) {

        this.primaryItems = primaryItems;
        this.secondaryItems = secondaryItems;

        this.loadingProcessor = new SAAdLoadingProcessor(
                primaryItems,
                secondaryItems,
                this::fillWithFlow);
    }

    /**
     * Resets the tracker and stores the listener, params and finish callback that finishFlow and
     * fillWithFlow read later. All loading runs on the SDK executor, so start returns at once.
     */
    public void start(AdLoadCallbacks listener, Map<String, Object> params, Runnable finishCallback) {

        this.timer.reset();
        this.listener = listener;
        this.finishCallback = finishCallback;
        this.params = params;

        if (parallel) {

            // Bidding and the waterfall run side by side; the flow finishes when both are done.
            final AtomicInteger count = new AtomicInteger(2);

            SASDKManager.getInstance().getExecutorService().execute(() -> runBidding(listener, params, (winnerItems) -> {
                // Whichever task brings the counter to zero calls finishFlow, so it runs once, on
                // that task's thread.
                if (count.decrementAndGet() == 0) {
                    finishFlow();
                }
            }));

            SASDKManager.getInstance().getExecutorService().execute(() -> {

                // buildGroups must come first, because loadChain walks the groups it stores.
                buildGroups(secondaryItems);

                loadChain(listener, params, () -> {
                    if (count.decrementAndGet() == 0) {
                        finishFlow();
                    }
                });
            });

        } else {

            // Bidding winners are merged into the waterfall before it is loaded.
            SASDKManager.getInstance().getExecutorService().execute(() -> runBidding(listener, params, (winnerItems) -> {

                // The waterfall items plus each winner placed by priority; the winners' min price
                // is set from their bid price.
                List<AdStrategyItem> items = mergeBidItems(secondaryItems, winnerItems);

                buildGroups(items);

                loadChain(listener, params, this::finishFlow);
            }));
        }
    }

    /**
     * Sends a bid request for every primary item and waits up to the remaining time for answers.
     * It then passes the winners, each with its price replaced by the bid price, to
     * finishedCallback and then onBidWinners. Each answer path counts the latch down once:
     * unavailable SDK, success, timeout or failure. A successful bid stores its raw ad in map
     * under the item's uuid and reports it to the processor at once.
     */
    public void runBidding(AdLoadCallbacks listener, Map<String, Object> map, SAJavaConsumer<List<AdStrategyItem>> finishedCallback) {

        List<AdStrategyItem> adStrategyItems = primaryItems;

        CountDownLatch countDownLatch = new CountDownLatch(adStrategyItems.size());
        List<BidResult> items = new ArrayList<>(adStrategyItems.size());
        for (AdStrategyItem item : adStrategyItems) {

            // Every primary item must be an AdStrategyItemSnapshot, or the cast throws.
            AdStrategyItemSnapshot itemSnapshot = (AdStrategyItemSnapshot) item;

            BidResult biddingResult = new BidResult();
            biddingResult.setItem(itemSnapshot);

            items.add(biddingResult);

            // An unavailable SDK is answered at once as a lost bid with price -1; the error is
            // recorded in map and reported as a load failure.
            if (!itemSnapshot.getSlot().getHost().getSdk().SDKAvailable()) {

                biddingResult.setWon(false);
                biddingResult.setPrice(-1);

                loadingProcessor.onItemFailed(itemSnapshot);

                SAError saError = SAError.SDK_NO_AVAILABLE_ERROR;

                AdStrategy.appendError(map, item, saError);
                reportLoadFailure(item, saError);

                countDownLatch.countDown();

                continue;
            }

            AdAdapter adapter = itemSnapshot.getSlot().getAdapter();

            Map<String, Object> biddingHint = listener.getExtras();

            // The adapter gets whatever time is left on the tracker as its limit.
            adapter.bid(itemSnapshot, biddingHint, timer.getRemaining(), (price, ad) -> {
                SASDKManager.getInstance().logWithMsgI(String.format("bidding success: %s with price: %s", item, price));
                biddingResult.setWon(true);
                biddingResult.setPrice(price.floatValue());
                // LoadGroup reads this entry as the raw bid result when the same item is loaded.
                map.put(itemSnapshot.getUuid(), ad);
                loadingProcessor.onResult(ad);
                countDownLatch.countDown();
            }, (ad) -> {
                SASDKManager.getInstance().logWithMsgI(String.format("bidding timeout: %s", item));

                loadingProcessor.onTimeout(item);

                // Bids timing out after the wait may still arrive late; those are handed to
                // rawTimeout directly, the rest are drained under the lock below.
                boolean late;
                // Checking the flag and queueing under the monitor that runBidding holds while
                // draining means each timed-out bid gets rawTimeout once, either in the drain or
                // below.
                synchronized (this) {
                    late = biddingEnded.get();
                    if (!late) {
                        biddingTimeouts.add(new SAJava2Tuple<>(itemSnapshot, ad));
                    }
                }
                if (late) {
                    try {
                        itemSnapshot.getSlot().getAdapter().rawTimeout(itemSnapshot, ad);
                    } catch (Exception ignore) {
                    }
                }

                countDownLatch.countDown();
            }, (error) -> {
                SASDKManager.getInstance().logWithMsgI(String.format("bidding failure: %s with error: %s", item, error));
                AdStrategy.appendError(map, item, error);

                // A failed bid counts as lost; an unanswered or timed-out bid also stays lost,
                // because won defaults to false.
                biddingResult.setWon(false);
                biddingResult.setPrice(-1);

                loadingProcessor.onItemFailed(item);

                countDownLatch.countDown();
            });
        }

        SAStageTimer stageTimer = new SAStageTimer();

        List<AdStrategyItem> winnerItems = new ArrayList<>();

        try {
            // Waits at most the remaining time; if the wait expires or the thread is interrupted,
            // bids still outstanding are treated as not won.
            countDownLatch.await(timer.getRemaining(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException ex) {
        }

        synchronized (this) {

            // Setting the flag inside the lock closes the gap between the drain and later
            // timeouts.
            biddingEnded.set(true);

            // Iterates a copy; bid timeouts arriving after this point call rawTimeout themselves.
            for (SAJava2Tuple<AdStrategyItem, AdBase> result : new ArrayList<>(biddingTimeouts)) {

                try {
                    result.getA().getSlot().getAdapter().rawTimeout(result.getA(), result.getB());
                } catch (Exception ignore) {
                }
            }
        }

        long cost = stageTimer.stageCost();

        for (BidResult item : items) {

            if (!item.getWon()) {
                continue;
            }

            // A winner's bid price becomes its price; the waterfall copies it to the minimum price.
            item.getItem2().setPrice(item.getPrice());
            winnerItems.add(item.getItem2());
        }

        // Reports the duration of the bidding wait, measured from after all requests were sent, to
        // the tracker.
        timer.onStageElapsed(cost);

        loadingProcessor.start();

        SASDKManager.getInstance().logWithMsgI("bidding finish");

        // finishedCallback runs on this thread before onBidWinners; in non-parallel mode it builds
        // and loads the waterfall.
        if (finishedCallback != null) {
            finishedCallback.accept(winnerItems);
        }

        onBidWinners(winnerItems);
    }

    /**
     * Asks the adapter to recycle a timed-out load; if that yields an ad, the ad counts as filled
     * and goes to the processor like a normal load.
     */
    public void recycleItem(AdStrategyItem item, Object raw, Map<String, Object> map) {

        item.getSlot().getAdapter().recycle(item, raw, map, (ad) -> {

            SASDKManager.getInstance().logWithMsgI("recycle item: " + item);

            adFilled.set(true);

            loadingProcessor.onResult(ad);
        });
    }

    /**
     * Subclasses load the groups made by buildGroups and then run finishCallback, which start uses
     * to reach finishFlow.
     */
    public abstract void loadChain(AdLoadCallbacks listener, Map<String, Object> map, Runnable finishCallback);

    public void onStageFinished(long cost) {

    }

    /**
     * Receives the waterfall items; in non-parallel mode the bid winners are already merged into
     * them.
     */
    public abstract void buildGroups(List<AdStrategyItem> adStrategyItems);

    /**
     * Receives the bid winners after finishedCallback has returned.
     */
    public abstract void onBidWinners(List<AdStrategyItem> winnerItems);

    /**
     * Ends the flow. It hands queued load timeouts back to their adapters, reports the collected
     * errors, and then does one of two things. If fillWithFlow already delivered, it caches only
     * the overflow results. Otherwise it delivers the best result and caches the rest.
     * finishCallback runs at the end of every path.
     */
    public void finishFlow() {

        synchronized (this) {

            // Iterates a copy under the same monitor that SequentialFlow holds when adding to
            // pendingTimeouts.
            for (SAJava2Tuple<AdStrategyItem, AdBase> result : new ArrayList<>(pendingTimeouts)) {

                try {
                    result.getA().getSlot().getAdapter().rawTimeout(result.getA(), result.getB());
                } catch (Exception ignore) {
                }
            }
        }

        // Passes the list stored in params under ERR_INFO to the error callback, whether or not
        // any ad loaded.
        listener.getAdErrorCallback().accept((List) params.get("ERR_INFO"));

        if (!filled.compareAndSet(false, true)) {

            // Already delivered; only the remaining results go to the cache.
            List<AdBase> overflowResults = loadingProcessor.getOverflowResults();
            if (!YTObjectUtils.emptyArray(overflowResults)) {
                cacheItems((String) listener.getExtras().get("uuid"), overflowResults, cacheSize, floorPrice);
            }

        } else {

            // Finalizes the processor before its results are read.
            loadingProcessor.finish();

            List<AdBase> items = new ArrayList<>();
            List<AdBase> results = loadingProcessor.getResults();
            if (!YTObjectUtils.emptyArray(results)) {
                items.addAll(results);
            }

            List<AdBase> overflowResults = loadingProcessor.getOverflowResults();
            if (!YTObjectUtils.emptyArray(overflowResults)) {
                items.addAll(overflowResults);
            }

            // With neither results nor overflow, the listener gets NO_AVAILABLE_AD and nothing is
            // cached.
            if (YTObjectUtils.emptyArray(items)) {
                listener.getErrorCallback().accept(SAError.NO_AVAILABLE_AD);

                if (finishCallback != null) {
                    finishCallback.run();
                }
                return;
            }

            boolean flag = listener.getFlag();

            List<AdBase> sortedResults = sortAndGroupByPrice(items);

            // items is non-empty here, so fillCount is always 1.
            int fillCount = Math.min(1, items.size());

            // With the listener flag set, the chosen callback receives null and no ad is taken
            // out, so every sorted result is offered to the cache.
            if (flag) {
                if (getFlowFill()) {
                    listener.getListCallback().accept(null);
                } else {
                    listener.getAdCallback().accept(null);
                }

            } else {

                // Delivers the highest-priced ad; for sorted prices 5, 3, 1 the 5 is delivered and
                // 3 and 1 are offered to the cache.
                List<AdBase> toFillAds = sortedResults.subList(0, fillCount);
                AdBase filledItem = toFillAds.get(0);
                if (getFlowFill()) {

                    FatAd absRenderAd = (FatAd) filledItem;
                    List<ReportingAd> fillAds = absRenderAd.doGetAds();
                    SASDKManager.getInstance().logWithMsgI("flow fill: " + fillAds.size() + ", " + absRenderAd.getItem());
                    listener.getListCallback().accept(fillAds);

                } else {
                    SASDKManager.getInstance().logWithMsgI("flow fill: " + toFillAds.get(0).getItem());
                    listener.getAdCallback().accept(filledItem);
                }

                sortedResults = sortedResults.subList(fillCount, sortedResults.size());
            }

            // Tags the cache log entries with the request uuid from the listener extras.
            cacheItems((String) listener.getExtras().get("uuid"), sortedResults, getCacheSize(), floorPrice);
        }

        if (finishCallback != null) {
            finishCallback.run();
        }
    }

    /**
     * Early delivery that the processor triggers while loading continues. It takes the current
     * results, not the overflow, and delivers the best one. It does nothing if the flag is set,
     * nothing has loaded yet, or delivery was already claimed. finishFlow later sees filled set
     * and only caches the overflow.
     */
    public final void fillWithFlow() {

        // Cheap exits before the compare-and-set below, which settles races between callers.
        if (filled.get()) {
            return;
        }

        if (listener.getFlag()) {
            return;
        }

        List<AdBase> items = new ArrayList<>();
        List<AdBase> results = loadingProcessor.getResults();
        if (!YTObjectUtils.emptyArray(results)) {
            items.addAll(results);
        }

        if (YTObjectUtils.emptyArray(items)) {
            return;
        }

        // Only one caller may claim delivery.
        if (!filled.compareAndSet(false, true)) {
            return;
        }

        List<AdBase> sortedResults = sortAndGroupByPrice(items);

        // results is non-empty here, so this is the first, highest-priced ad.
        AdBase filledItem = sortedResults.subList(0, Math.min(1, items.size())).get(0);

        if (getFlowFill()) {

            FatAd absRenderAd = (FatAd) filledItem;
            List<ReportingAd> fillAds = absRenderAd.doGetAds();
            SASDKManager.getInstance().logWithMsgI("flow fill: " + fillAds.size() + ", " + absRenderAd.getItem());
            listener.getListCallback().accept(fillAds);
        } else {
            SASDKManager.getInstance().logWithMsgI("flow fill: " + filledItem.getItem());
            listener.getAdCallback().accept(filledItem);
        }
    }

    /**
     * Returns a new LinkedList and leaves originItems untouched; each winner is placed with
     * insertByPriority. Afterwards every Bidding-type item gets its min price set to its price, so
     * a winner whose price runBidding set to a bid of 2.5 ends with min price 2.5.
     */
    public static List<AdStrategyItem> mergeBidItems(List<AdStrategyItem> originItems, List<AdStrategyItem> biddingItems) {

        List<AdStrategyItem> ret = new LinkedList<>(originItems);

        if (!YTObjectUtils.emptyArray(biddingItems)) {
            for (AdStrategyItem item : biddingItems) {
                insertByPriority(item, ret);
            }
        }

        if (!YTObjectUtils.emptyArray(ret)) {
            for (int i = 0; i < ret.size(); i++) {
                AdStrategyItem item = ret.get(i);
                if (item.getType() == SAAdStrategyItemType.Bidding) {
                    item.setMinPrice(item.getPrice());
                }
            }
        }

        return ret;
    }

    // Inserts the item before the first entry it is preferred over, following one it is not.
    public static void insertByPriority(AdStrategyItem item, List<AdStrategyItem> items) {

        // Goes first when the list is empty or the item is preferred over the head.
        if (items.isEmpty() || item.isPreferredOver(items.get(0))) {
            items.add(0, item);
        } else if (items.size() == 1) {
            items.add(item);
        } else {

            boolean added = false;

            // Scans adjacent pairs; for A, B, C where the item is not preferred over A but is
            // preferred over B, it lands between them at index 1.
            for (int i = 0; i < items.size() - 1; i++) {

                if (!item.isPreferredOver(items.get(i)) && item.isPreferredOver(items.get(i + 1))) {
                    items.add(i + 1, item);
                    added = true;

                    break;
                }
            }

            // If no pair matches, for instance when the item is preferred over none, it is
            // appended.
            if (!added) {
                items.add(item);
            }
        }
    }

    /**
     * Pushes an AdRequest entry and then an AdResponseFailure entry carrying the error code and
     * message, both tagged with the request uuid from the listener extras.
     */
    public void reportLoadFailure(AdStrategyItem item, SAError error) {
        String uuid = (String) listener.getExtras().get("uuid");

        SASDKManager.getInstance().pushLogData(
                SASDKStage.AdRequest,
                uuid,
                item,
                null);

        Map<String, Object> extra = new HashMap<>();
        extra.put("__error__", error.getCode());
        extra.put("__err_msg__", error.getMessage());

        SASDKManager.getInstance().pushLogData(
                SASDKStage.AdResponseFailure,
                uuid,
                item,
                extra);
    }

    /**
     * Outcome of one bid, filled in by runBidding's callbacks; won stays false until a success,
     * and failures set price to -1.
     */
    public static class BidResult {

        public boolean won;
        public float price;
        public AdStrategyItem item;

        public boolean getWon() {
            return won;
        }

        public void setWon(boolean won) {
            this.won = won;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public AdStrategyItem getItem2() {
            return item;
        }

        public void setItem(AdStrategyItem item) {
            this.item = item;
        }
    }

    /**
     * Adapts an ad to SAWeightedRandom, using its item's priority as the draw weight.
     */
    public static class WeightedItem implements SAWeightedObject {

        public AdBase candidate;

        public AdBase getCandidate() {
            return candidate;
        }

        @Override
        public Integer objectWeight() {
            return candidate.getItem().getPriority();
        }
    }

    /**
     * Both methods have empty bodies; LoadGroup calls onCandidate with each adapter's load return
     * value and with each loaded ad.
     */
    public static class NoopListener {
        public void onResult(boolean result) {

        }

        public void onCandidate(AdBase ad) {

        }
    }
}
