/*
 * Loads one batch of waterfall items concurrently through their adapters, then blocks until every
 * item has answered or the tracker's timeout passes. Each outcome is routed to a LoadListener,
 * which SequentialFlow uses to feed the flow's processor and to decide whether to load the next
 * group. Groups are assembled with the Builder, whose build step wraps the item list as
 * unmodifiable.
 */
package com.seldenix.union.ad.auction;

import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SAStageTimer;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdLoadCallbacks;
import com.seldenix.union.ad.model.AdStrategy;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.AdStrategyItemSnapshot;
import com.seldenix.union.ad.model.TimeoutTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoadGroup {

    public final List<AdStrategyItem> items;
    /**
     * Set once the wait in loadItems ends.
     */
    public AtomicBoolean finished = new AtomicBoolean(false);
    public LoadListener callback;
    public TimeoutTracker timer;
    public boolean flowFill;
    public int cacheSize;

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

    public LoadGroup(List<AdStrategyItem> list) {

        this.items = list;
    }

    public List<AdStrategyItem> getItems() {
        return items;
    }

    public void setTimer(TimeoutTracker timer) {
        this.timer = timer;
    }

    /**
     * Stores the listener that the other overload reads, then loads.
     */
    public void loadItems(AdLoadCallbacks listener, Map<String, Object> map, long timeout, LoadListener loadListener) {

        this.callback = loadListener;

        loadItems(listener, map, timeout, (SAJavaBiConsumer<Boolean, List<AdBase>>) null);
    }

    /**
     * Requires callback and timer to be set: callback through the other overload, and timer by
     * SequentialFlow before each group.
     */
    public final void loadItems(AdLoadCallbacks listener, Map<String, Object> map, long timeout, SAJavaBiConsumer<Boolean, List<AdBase>> consumer) {

        // The wait uses the tracker's current timeout, while timeout goes to each adapter as its
        // load limit.
        long waitTime = timer.getTimeout();

        // One count per item; every path, including an unavailable SDK, counts down once.
        CountDownLatch countDownLatch = new CountDownLatch(items.size());
        List<AdFlow.NoopListener> noopListeners = new ArrayList<>();
        for (AdStrategyItem item : items) {

            if (!item.getSlot().getHost().getSdk().SDKAvailable()) {

                SAError saError = SAError.SDK_NO_AVAILABLE_ERROR;

                AdStrategy.appendError(map, item, saError);

                callback.onLoadFailed(item, saError);

                countDownLatch.countDown();

                continue;
            }

            AdFlow.NoopListener noopListener = new AdFlow.NoopListener();

            noopListeners.add(noopListener);

            // Raw bidding result stored under the item's uuid, if any.
            Object result = item instanceof AdStrategyItemSnapshot ? map.get(((AdStrategyItemSnapshot) item).getUuid()) : null;

            // The adapter's load return value and each loaded ad are both passed to the
            // NoopListener.
            noopListener.onCandidate(item.getSlot().getAdapter().load(item, result, listener.getExtras(), timeout, ad -> {

                noopListener.onCandidate(ad);

                SASDKManager.getInstance().logWithMsgI(String.format("loading success: %s ", item));

                callback.onLoaded(item, ad);

                countDownLatch.countDown();

            }, ad -> {

                SASDKManager.getInstance().logWithMsgI(String.format("load timeout: %s", item));

                callback.onTimeout(item, ad);

                countDownLatch.countDown();

            }, error -> {

                SASDKManager.getInstance().logWithMsgI(String.format("loading failure: %s with error: %s", item, error));

                AdStrategy.appendError(map, item, error);

                callback.onLoadFailed(item, error);

                countDownLatch.countDown();

            }));
        }

        SAStageTimer stageTimer = new SAStageTimer();

        try {
            // Returns at the timeout even if items are still loading; their callbacks can still
            // reach the listener afterwards.
            countDownLatch.await(waitTime, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ex) {
        }

        finished.set(true);

        // Reports the duration of this wait to the tracker.
        timer.onElapsed(stageTimer.stageCost());

        // Runs after every wait, whether or not all items answered; SequentialFlow continues or
        // stops the chain here.
        callback.onFinished();
    }

    /**
     * Mutable group used while items are assigned; build wraps its list as unmodifiable and copies
     * flowFill and cacheSize, but not the timer.
     */
    public static class Builder extends LoadGroup {

        public Builder() {
            super(new ArrayList<>());
        }

        public LoadGroup build() {

            LoadGroup group = new LoadGroup(Collections.unmodifiableList(this.getItems()));

            group.setFlowFill(getFlowFill());
            group.setCacheSize(getCacheSize());

            return group;
        }
    }

    /**
     * Receives one outcome per item from the adapter callbacks, and onFinished once, from the
     * thread that ran loadItems.
     */
    public interface LoadListener {

        void onLoaded(AdStrategyItem item, AdBase ad);

        void onLoadFailed(AdStrategyItem item, SAError error);

        void onTimeout(AdStrategyItem item, AdBase ad);

        void onFinished();
    }
}
