// Stand-in of the MTG ad service SDK (plain, for running the project without the partner SDK): a won bid: its token and the price the partner reports.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

public class BidResponsed {
    private final String token, price, cur;

    BidResponsed(String token, String price, String cur) {
        this.token = token;
        this.price = price;
        this.cur = cur;
    }

    public String getBidToken() {
        return token;
    }

    public String getPrice() {
        return price;
    }

    public String getCur() {
        return cur;
    }

    /** The stand-in's server keeps no auction records, so the notice goes nowhere. */
    public void sendWinNotice(Context context) {
    }
}
