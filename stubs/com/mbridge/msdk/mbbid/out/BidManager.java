// Stand-in of the MTG ad service SDK (plain, for running the project without the partner SDK): a bid answers with the price a test set for the code id "placementId_unitId" (PlaceholderAds.setPrice, cents; told in yuan), else fails.
package com.mbridge.msdk.mbbid.out;

import java.util.concurrent.atomic.AtomicInteger;

import standin.adsdk.PlaceholderAds;
import standin.adsdk.PlaceholderAds;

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
        PlaceholderAds.answer(() -> {
            int cents = PlaceholderAds.price(placementId + "_" + unitId);
            if (unitId == null || unitId.isEmpty()) listener.onFailed("empty unit id");
            else if (cents < 0) listener.onFailed("no bid for " + unitId);
            else listener.onSuccessed(new BidResponsed("bid-" + unitId + "-" + TOKENS.incrementAndGet(), String.valueOf(cents / 100f), "CNY"));
        });
    }
}
