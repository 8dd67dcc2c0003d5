/*
 * Immutable pair of a partner's two bid figures, set once in the constructor and only read back
 * through the getters.
 */
package com.seldenix.union.ad.model;

/**
 * A partner's bid: bidPrice in the partner's units (cents, compared with the item's floor) and
 * bidEcpm in yuan (handed to the flow as the bid).
 */
public class AdPrice {
    private final float bidPrice;
    private final float bidEcpm;

    public AdPrice(float bidPrice, float bidEcpm) {
        this.bidPrice = bidPrice;
        this.bidEcpm = bidEcpm;
    }

    public float getBidPrice() {
        return bidPrice;
    }

    public float getBidEcpm() {
        return bidEcpm;
    }
}
