/*
 * Copy of a strategy item tagged with a random uuid generated per instance, so two snapshots of
 * one item stay distinguishable.
 */
package com.seldenix.union.ad.model;

import com.seldenix.union.ad.common.YTCommonUtils;

public class AdStrategyItemSnapshot extends AdStrategyItem {
    public final String uuid = YTCommonUtils.randomUUID();

    public String getUuid() {
        return uuid;
    }

    /**
     * minPrice and limit are not copied and stay 0 and null; slot is the same object, not a copy.
     */
    public static AdStrategyItemSnapshot copyOf(AdStrategyItem item) {
        AdStrategyItemSnapshot ret = new AdStrategyItemSnapshot();
        ret.setType(item.getType());
        ret.setPrice(item.getPrice());
        ret.setPriority(item.getPriority());
        ret.setSortOrder(item.getSortOrder());
        ret.setSlotId(item.getSlotId());
        ret.setPartnerName(item.getPartnerName());
        ret.setSlot(item.getSlot());
        ret.setMaxPrice(item.getMaxPrice());
        ret.setAvgPrice(item.getAvgPrice());
        return ret;
    }
}
