/*
 * One ad source entry of a strategy: type, price figures, priority, sort order, frequency limit
 * and the slot it loads from, as public fields with accessors. isPreferredOver gives the ranking
 * order, objectWeight feeds priority to weighted selection, and getRenderType reads the slot's
 * "renderType" setting.
 */
package com.seldenix.union.ad.model;

import com.seldenix.union.ad.common.SAWeightedObject;
import com.seldenix.union.ad.common.YTJsonUtils;
import com.seldenix.union.ad.core.SAAdStrategyItemType;

/** 广告策略项 */
public class AdStrategyItem implements SAWeightedObject {
    /** 类型 */
    public SAAdStrategyItemType type;

    /** 策略单价 */
    public float price;
    /**
     * Stored only; isPreferredOver compares price alone.
     */
    public float minPrice;
    public float maxPrice;
    public float avgPrice;
    /** 优先级, 价格相同时, 优先级大的优先 */
    public int priority;
    /** 排序序号, 同类型时, 序号小的优先 */
    public int sortOrder;
    public String slotId;
    public String partnerName;
    public AdStrategyLimit limit;

    /**
     * toString walks slot, host and partner, so all three must be non-null there.
     */
    public com.seldenix.union.ad.model.AdSlot2 slot;

    public SAAdStrategyItemType getType() {
        return type;
    }

    public void setType(SAAdStrategyItemType type) {
        this.type = type;
    }

    public float getPrice() {
        return price;
    }
    public void setPrice(float price) {
        this.price = price;
    }

    public float getMinPrice() {
        return minPrice;
    }
    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public AdStrategyLimit getLimit() {
        return limit;
    }

    public void setLimit(AdStrategyLimit limit) {
        this.limit = limit;
    }

    public float getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(float maxPrice) {
        this.maxPrice = maxPrice;
    }

    public float getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(float avgPrice) {
        this.avgPrice = avgPrice;
    }

    public com.seldenix.union.ad.model.AdSlot2 getSlot() {
        return slot;
    }

    public void setSlot(com.seldenix.union.ad.model.AdSlot2 slot) {
        this.slot = slot;
    }

    /** 先比价格, 再比优先级, 类型相同比排序序号, 否则 Bidding 优先 */
    public boolean isPreferredOver(AdStrategyItem other) {
        // Example: prices tie per AdStrategy.compareRatio and priorities are 1 and 1; if both
        // items have the same type with sortOrder 2 and 5, the one with 2 is preferred; if types
        // differ, only a Bidding item wins. A full tie (same type and sortOrder) returns false in
        // both directions.
        int priceComp = AdStrategy.compareRatio(price, other.price);
        if (priceComp != 0) {
            return priceComp > 0;
        } else {
            if (priority != other.priority) {
                return priority > other.priority;
            } else {
                if (type == other.type) {
                    return sortOrder < other.sortOrder;
                } else {
                    return type == SAAdStrategyItemType.Bidding;
                }
            }
        }
    }

    @Override
    public Integer objectWeight() {
        // Priority doubles as the weight, boxed to Integer.
        return priority;
    }

    public int getRenderType() {
        // Any exception, such as a null slot or a value parseInt rejects, leaves the result at 0.
        int renderType = 0;
        try {
            renderType = Integer.parseInt(YTJsonUtils.safeGetString(getSlot().getData(), "renderType"));
        } catch (Exception e) {
        }
        return renderType;
    }

    @Override
    public String toString() {
        return "SAAdStrategyItem{" +
                "type=" + type +
                ", price=" + price +
                ", slot.id=" + slot.getId() +
                ", slot.type=" + slot.getType() +
                ", slot.host.partner.name=" + slot.getHost().getPartner().getName() +
                ", slot.partnerId=" + slot.getPartnerId() +
                '}';
    }
}
