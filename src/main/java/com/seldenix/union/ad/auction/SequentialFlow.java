/*
 * Waterfall that splits the items into consecutive groups by a subclass's acceptItem rule and
 * loads one group at a time, each after the previous group's wait ends. Results go to the flow's
 * processor. The chain stops at the first group that yields an ad, once delivery has been claimed,
 * when the groups run out, or when the tracker has no time left. Bid winners reach it only through
 * the merged item list, so onBidWinners does nothing.
 */
package com.seldenix.union.ad.auction;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJava2Tuple;
import com.seldenix.union.ad.common.YTObjectUtils;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdLoadCallbacks;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.TimeoutTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class SequentialFlow extends AdFlow {

    public List<LoadGroup> groups;

    public SequentialFlow(TimeoutTracker timer) {
        super(timer);
    }

    @Override
    public void onBidWinners(List<AdStrategyItem> winnerItems) {

    }

    @Override
    public void buildGroups(List<AdStrategyItem> adStrategyItems) {

        // Splits the items into consecutive groups; a new group starts when the current one rejects an item.
        List<LoadGroup> groups = new ArrayList<>();
        // acceptItem is consulted only when the current group has items, so the first item of each
        // group is always taken.
        LoadGroup.Builder cg = new LoadGroup.Builder();
        cg.setFlowFill(getFlowFill());
        cg.setCacheSize(getCacheSize());

        for (AdStrategyItem item : adStrategyItems) {

            if (!YTObjectUtils.emptyArray(cg.getItems()) && !acceptItem(item, cg)) {
                groups.add(cg.build());
                cg = new LoadGroup.Builder();
                cg.setFlowFill(getFlowFill());
                cg.setCacheSize(getCacheSize());
            }

            cg.getItems().add(item);
        }

        // The last group is always added, so an empty item list yields one empty group, which
        // loads nothing and finishes at once.
        groups.add(cg.build());

        getTimer().onStage(groups.size());

        this.groups = Collections.unmodifiableList(groups);
    }

    @Override
    public void loadChain(AdLoadCallbacks listener, Map<String, Object> map, Runnable finishCallback) {

        loadGroupAt(listener, map, finishCallback, 0);
    }

    public final void loadGroupAt(AdLoadCallbacks listener, Map<String, Object> map, Runnable finishCallback, int index) {

        // Ends the chain when every group has run or the tracker reports no time left.
        if (index >= groups.size() || getTimer().getTimeout() <= 0) {
            finishCallback.run();
            return;
        }

        LoadGroup group = groups.get(index);

        // loadItems reads the tracker for its wait, so it must be set first.
        group.setTimer(getTimer());

        group.loadItems(listener, map, getTimer().getTimeout(), new LoadGroup.LoadListener() {

            @Override
            public void onLoaded(AdStrategyItem item, AdBase ad) {

                adFilled.set(true);

                loadingProcessor.onResult(ad);
            }

            @Override
            public void onLoadFailed(AdStrategyItem item, SAError error) {

                // Only SDK-unavailable failures are reported here; LoadGroup has already recorded
                // every failure with appendError.
                if (error.equals(SAError.SDK_NO_AVAILABLE_ERROR)) {
                    reportLoadFailure(item, error);
                }

                loadingProcessor.onFailure(item);
            }

            @Override
            public void onTimeout(AdStrategyItem item, AdBase ad) {

                loadingProcessor.onTimeout(item);

                // Uses the flow's monitor, the one finishFlow holds while draining
                // pendingTimeouts.
                synchronized (SequentialFlow.this) {
                    pendingTimeouts.add(new SAJava2Tuple<>(item, ad));
                }

                recycleItem(item, ad, listener.getExtras());
            }

            @Override
            public void onFinished() {

                // Stop once something was loaded; otherwise continue with the next group.
                if (adFilled.get()) {
                    finishCallback.run();

                } else if (filled.get()) {

                    finishCallback.run();

                } else {

                    // The next group starts from inside this callback, on the thread that ran the
                    // previous group's loadItems.
                    loadGroupAt(listener, map, finishCallback, index + 1);
                }
            }
        });
    }

    public abstract boolean acceptItem(AdStrategyItem item, LoadGroup group);
}
