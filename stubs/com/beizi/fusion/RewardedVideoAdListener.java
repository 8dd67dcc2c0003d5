// Stand-in of the Beizi ad service SDK (plain, for running the project without the partner SDK): reward video listener.
package com.beizi.fusion;

public interface RewardedVideoAdListener {
    void onRewarded();

    void onRewardedVideoAdFailedToLoad(int code);

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdShown();

    void onRewardedVideoAdClosed();

    void onRewardedVideoClick();

    void onRewardedVideoComplete();
}
