/*
 * Converts an MBridge bid response price into cents, which are compared with item max prices.
 */
package com.seldenix.union.ad.ad.mtg;

import com.mbridge.msdk.mbbid.out.BidResponsed;

public class SAMTGUtils {
    /**
     * 转换价格为分
     */
    static public float transformPrice(BidResponsed bidResponse) {
        // A null response gives 0. A "1.5" USD bid gives 1.5 × 6.8 × 100 = 1020, and "3" in
        // another currency gives 300.
        if (bidResponse == null) {
            return 0;
        }

        float price = Float.parseFloat(bidResponse.getPrice());
        if ("usd".equalsIgnoreCase(bidResponse.getCur())) {
            price *= 6.8f;
        }

        return price * 100;
    }
}
