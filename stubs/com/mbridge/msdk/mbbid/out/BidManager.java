// Stand-in of the MTG ad service SDK (plain, for running the project without the partner SDK): a bid answers with the price set for the code id "placementId_unitId" (StandInAd.setPrice), else fails.
package com.mbridge.msdk.mbbid.out;

import java.util.concurrent.atomic.AtomicInteger;

import standin.partner.StandInAd;

public class BidManager {
    private static final AtomicInteger TOKENS = new AtomicInteger();
    private final String placementId, unitId;
    private BidListennning listener;

    public BidManager(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public BidManager(BannerBidRequestParams params) {
        this(params.placementId, params.unitId);
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        StandInAd.post(() -> {
            String price = StandInAd.priceOf(placementId + "_" + unitId);
            if (unitId == null || unitId.isEmpty()) listener.onFailed("empty unit id");
            else if (price == null) listener.onFailed("no bid for " + unitId);
            else listener.onSuccessed(new BidResponsed("bid-" + unitId + "-" + TOKENS.incrementAndGet(), price, "CNY"));
        });
    }
}
