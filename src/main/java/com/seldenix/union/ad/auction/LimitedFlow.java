/*
 * Sequential waterfall that caps each load group at limit items.
 */
package com.seldenix.union.ad.auction;

import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.TimeoutTracker;

public class LimitedFlow extends SequentialFlow {

    public int limit;

    public LimitedFlow(TimeoutTracker timer) {
        super(timer);
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean acceptItem(AdStrategyItem item, LoadGroup group) {
        // Only asked about non-empty groups, so with limit 2 five items form groups of 2, 2 and 1,
        // and a limit of 0 or less gives one item per group.
        return group.getItems().size() < limit;
    }
}
