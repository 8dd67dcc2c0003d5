/*
 * Builds a configured AdFlow from an AdStrategy: picks the flow class from the strategy's flags,
 * then copies delivery, cache, mode, floor price and target-count settings onto it.
 */
package com.seldenix.union.ad.auction;

import com.seldenix.union.ad.model.AdStrategy;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.TimeoutTracker;

import java.util.List;

public class AdFlowFactory {

    public static AdFlow create(AdStrategy strategy, List<AdStrategyItem> primaryItems, List<AdStrategyItem> secondaryItems, TimeoutTracker timer) {

        AdFlow flow = createFlow(strategy, primaryItems, secondaryItems, timer);

        flow.setFlowFill(strategy.getRenderTypeFilter());
        flow.setCacheSize(strategy.getMaxCache());
        // A strategy limit of exactly 1 runs bidding and the waterfall side by side; any other
        // value merges winners into the waterfall first.
        flow.setParallel(strategy.getLimit() == 1);
        flow.setFloorPrice(strategy.getRatio());
        flow.initItems(primaryItems, secondaryItems);
        // Set after initItems, which creates the processor.
        flow.loadingProcessor.targetCount = strategy.getLoadCount();

        return flow;
    }

    public static AdFlow createFlow(AdStrategy strategy, List<AdStrategyItem> primaryItems, List<AdStrategyItem> secondaryItems, TimeoutTracker timer) {

        // Price parallelization takes precedence over standby parallelization; with neither flag,
        // a LimitedFlow caps each group at the parallelism value.
        if (strategy.getPriceParallelization()) {
            return new SamePriceFilter(timer);
        } else if (strategy.getParallelizationStandby()) {

            ParallelLoader parallelLoader = new ParallelLoader(timer);
            parallelLoader.setLoadCount(strategy.getParallelism());

            return parallelLoader;
        } else {

            LimitedFlow flow = new LimitedFlow(timer);

            flow.setLimit(strategy.getParallelism());

            return flow;
        }
    }
}
