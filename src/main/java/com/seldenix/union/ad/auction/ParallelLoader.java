/*
 * Loads a bidding group's ad sources in parallel with a fixed number of concurrent slots, and
 * waits for them on a CountDownLatch. loadChain drops sources whose SDK is unavailable, starts the
 * first loadCount sources, then blocks until the latch reaches zero or the stage timeout passes.
 * Each slot counts down once: on a fill, or when a timeout or failure leaves nothing worth
 * retrying; otherwise that slot pulls the next queued source through loadItem(null). The queue,
 * the started list, the listeners and the fill flag are touched from SDK callback threads and
 * guarded by lock.
 */
package com.seldenix.union.ad.auction;

import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SAStageTimer;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJava2Tuple;
import com.seldenix.union.ad.common.YTObjectUtils;
import com.seldenix.union.ad.core.SAAdStrategyTimeoutManager;
import com.seldenix.union.ad.model.AdAdapter;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdLoadCallbacks;
import com.seldenix.union.ad.model.AdStrategy;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.AdStrategyItemSnapshot;
import com.seldenix.union.ad.model.StageTimeout;
import com.seldenix.union.ad.model.TimeoutTracker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ParallelLoader extends AdFlow {
    /**
     * Number of sources loaded at once; loadChain caps it at the number of available sources, so 3
     * with 5 available starts 3 and queues 2.
     */
    public int loadCount;
    /**
     * Queue of sources not yet started; loadChain swaps the list from buildGroups for its own
     * LinkedList of available sources, and sources are taken from its head under lock.
     */
    public List<AdStrategyItem> pendingItems;
    public List<NoopListener> listeners;
    /**
     * Every source that has been started, in start order, including replacements pulled from the
     * queue.
     */
    public List<AdStrategyItem> loadedItems;
    /**
     * Set once loadChain stops waiting, whether the latch reached zero or the wait timed out;
     * after that, timeout and failure callbacks count down but start no replacement.
     */
    public AtomicBoolean timedOut = new AtomicBoolean(false);

    public ParallelLoader(TimeoutTracker tracker) {
        super(tracker);
    }

    public void setLoadCount(int count) {
        loadCount = count;
    }

    @Override
    public void buildGroups(List<AdStrategyItem> items) {
        this.pendingItems = items;
    }

    @Override
    public void onBidWinners(List<AdStrategyItem> winners) {
    }

    /**
     * Per-source timeout handed to each adapter load: the single-source timeout when the timer is
     * a StageTimeout, else the shared fixed timeout. The whole-stage wait in loadChain uses
     * getTimer().getTimeout() instead.
     */
    public long getTimeout() {
        if (getTimer() instanceof StageTimeout) {
            return ((StageTimeout) getTimer()).getSingleSourceTimeout();
        } else {
            return SAAdStrategyTimeoutManager.getInstance().getFixedTimeout();
        }
    }

    /**
     * Guards pendingItems, loadedItems, listeners, the adFilled update and the loadingProcessor
     * calls made from callback threads.
     */
    public final Object lock = new Object();

    @Override
    public void loadChain(AdLoadCallbacks callbacks, Map<String, Object> cachedCandidates, Runnable onFinished) {
        // 当聚合广告渠道对应sdk均无法使用时，不属于超时，直接走该广告位下一轮选优逻辑
        List<AdStrategyItem> availableItems = new LinkedList<>();
        for (AdStrategyItem item : pendingItems) {
            if (!item.getSlot().getHost().getSdk().SDKAvailable()) {
                SAError error = SAError.SDK_NO_AVAILABLE_ERROR;
                AdStrategy.appendError(cachedCandidates, item, error);
                loadingProcessor.onItemFailed(item);
                reportLoadFailure(item, error);
            } else {
                availableItems.add(item);
            }
        }
        // No source left to try, so the flow finishes at once without waiting or marking timedOut.
        if (YTObjectUtils.emptyArray(availableItems)) {
            onFinished.run();
            return;
        }
        pendingItems = availableItems;

        listeners = new ArrayList<>();
        loadedItems = new ArrayList<>();
//        这里使用CountDownLatch.await来等待一组竞价广告位的广告加载结束。
        int itemCount = loadCount;
        if (itemCount > pendingItems.size()) {
            itemCount = pendingItems.size();
        }
        CountDownLatch latch = new CountDownLatch(itemCount);

        List<AdStrategyItem> firstBatchItems = new ArrayList<>(pendingItems.subList(0, itemCount));
        // Clearing the subList view removes the first batch from the queue, so only later sources
        // remain for replacements.
        pendingItems.subList(0, itemCount).clear();
        loadedItems.addAll(firstBatchItems);
        for (AdStrategyItem item : firstBatchItems) {
            loadItem(item, latch, callbacks, cachedCandidates, getTimeout(), onFinished);
        }
        // Created after the first batch is issued; its stageCost is reported to the stage timer
        // once the wait ends.
        SAStageTimer timer = new SAStageTimer();
        try {
            // Returns when every slot has counted down or the stage timeout elapses, whichever
            // comes first; an interrupt also ends the wait and is handled the same way.
            latch.await(getTimer().getTimeout(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {
        }
        getTimer().onElapsed(timer.stageCost());
        // Marked before onFinished, so callbacks that arrive later stop launching replacements.
        timedOut.set(true);
        onFinished.run();
    }

    /**
     * Starts one adapter load in a slot; with a null item it takes the next queued source instead,
     * which is how a slot is reused after a timeout or failure. The load's return value, and any
     * cached candidate for a snapshot item, are passed to the listener.
     */
    public final void loadItem(AdStrategyItem item, CountDownLatch latch, AdLoadCallbacks callbacks, Map<String, Object> cachedCandidates, long timeout, Runnable onFinished) {
        if (item == null) {
            synchronized (lock) {
                // The empty check and the removal share one lock section, so no other thread can
                // drain the queue in between. With no replacement to start, the slot the caller
                // kept open is released.
                if (YTObjectUtils.emptyArray(pendingItems)) {
                    latch.countDown();
                    return;
                }
                item = pendingItems.get(0);
                pendingItems.remove(0);
                loadedItems.add(item);
            }
        }

        NoopListener listener = new NoopListener();
        synchronized (lock) {
            listeners.add(listener);
        }
        Object candidate = null;
        // A snapshot item may have an earlier ad cached under its uuid; it goes to the adapter
        // and, if it is an AdBase, to the listener.
        if (item instanceof AdStrategyItemSnapshot) {
            candidate = cachedCandidates.get(((AdStrategyItemSnapshot) item).getUuid());
        }
        if (candidate instanceof AdBase) {
            listener.onCandidate((AdBase) candidate);
        }

        AdAdapter adapter = item.getSlot().getAdapter();
        Map<String, Object> extras = callbacks.getExtras();
        // Effectively final copy for the lambdas, needed because item may be reassigned from the
        // queue above.
        AdStrategyItem cachedItem = item;
        listener.onCandidate(
                adapter.load(
                        item,
                        candidate,
                        extras,
                        timeout,
                        adBase -> {
                            listener.onCandidate(adBase);
                            SASDKManager.getInstance().logWithMsgI(
                                    String.format("loading success: %s", cachedItem)
                            );

                            // A fill always releases this slot and never starts a replacement;
                            // setting adFilled also stops other slots from pulling replacements
                            // after their own timeout or failure.
                            listener.onResult(true);
                            synchronized (lock) {
                                if (!adFilled.get()) {
                                    adFilled.set(true);
                                }
                                loadingProcessor.onResult(adBase);
                            }
                            latch.countDown();
                        },
                        adBase -> {
                            SASDKManager.getInstance().logWithMsgI(
                                    String.format("load timeout sdby: %s", cachedItem)
                            );
                            listener.onResult(false);

                            boolean filled;
                            boolean emptyItem;
                            boolean isTimeout;
                            // Timed-out items are kept with their late ad, under the lock that
                            // finishFlow copies them with, and passed to recycleItem, so a result
                            // that arrives late can still be used.
                            synchronized (this) {
                                this.pendingTimeouts.add(new SAJava2Tuple<>(cachedItem, adBase));
                            }
                            synchronized (lock) {
                                filled = adFilled.get();
                                // True when an ad has filled or the queue is empty; either way no
                                // replacement is started.
                                emptyItem = adFilled.get() || YTObjectUtils.emptyArray(pendingItems);
                                isTimeout = timedOut.get();
                                loadingProcessor.onTimeout(cachedItem);
                                this.recycleItem(cachedItem, adBase, callbacks.getExtras());
                            }
                            // Counts the slot down unless a replacement takes it over; example:
                            // with nothing filled, two sources queued and the wait still running,
                            // the latch is left alone and loadItem(null) starts the next source in
                            // this slot.
                            if (filled || emptyItem || isTimeout) {
                                latch.countDown();
                            }
                            if (emptyItem || isTimeout) {
                                return;
                            }
                            // If another thread drains the queue between the check above and this
                            // call, loadItem(null) counts the slot down itself.
                            loadItem(null, latch, callbacks, cachedCandidates, timeout, onFinished);
                        },
                        error -> {
                            SASDKManager.getInstance().logWithMsgI(
                                    String.format("loading failure: %s with error: %s", cachedItem, error)
                            );
                            // The error is recorded against the source in cachedCandidates before
                            // deciding whether to retry.
                            AdStrategy.appendError(cachedCandidates, cachedItem, error);
                            listener.onResult(false);

                            boolean filled;
                            boolean emptyItem;
                            boolean isTimeout;
                            synchronized (lock) {
                                filled = adFilled.get();
                                emptyItem = adFilled.get() || YTObjectUtils.emptyArray(pendingItems);
                                isTimeout = timedOut.get();
                                loadingProcessor.onFailure(cachedItem);
                            }
                            // Same slot rule as the timeout path, but the item is not recycled.
                            if (filled || emptyItem || isTimeout) {
                                latch.countDown();
                            }
                            if (emptyItem || isTimeout) {
                                return;
                            }
                            loadItem(null, latch, callbacks, cachedCandidates, timeout, onFinished);
                        }
                )
        );
    }
}
