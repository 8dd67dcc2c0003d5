// Stand-in of the MTG ad service SDK (plain, for running the project without the partner SDK): interstitial listener.
package com.mbridge.msdk.newinterstitial.out;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public interface NewInterstitialListener {
    void onResourceLoadSuccess(MBridgeIds ids);

    void onResourceLoadFail(MBridgeIds ids, String message);

    void onAdShow(MBridgeIds ids);

    void onAdClose(MBridgeIds ids, RewardInfo info);

    void onVideoComplete(MBridgeIds ids);

    void onShowFail(MBridgeIds ids, String message);

    void onAdClicked(MBridgeIds ids);

    void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo info);

    void onEndcardShow(MBridgeIds ids);

    void onLoadCampaignSuccess(MBridgeIds ids);
}
