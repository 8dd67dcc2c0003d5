/*
 * Admits an item to a load group only if AdStrategy.compareRatio finds its price equal to that of
 * the group's first item; the group must already hold one item.
 */
package com.seldenix.union.ad.auction;

import com.seldenix.union.ad.model.AdStrategy;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.TimeoutTracker;

public class SamePriceFilter extends SequentialFlow {
    public SamePriceFilter(TimeoutTracker tracker) {
        super(tracker);
    }

    @Override
    public boolean acceptItem(AdStrategyItem item, LoadGroup group) {
        AdStrategyItem head = (AdStrategyItem) group.getItems().get(0);
        return AdStrategy.compareRatio(item.getPrice(), head.getPrice()) == 0;
    }
}
