// Stand-in of the MTG ad service SDK (plain, for running the project without the partner SDK): bid listener (name as the SDK spells it).
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onFailed(String message);

    void onSuccessed(BidResponsed response);
}
