// Stand-in of the Sigmob ad service SDK (plain, for running the project without the partner SDK): whether a reward was earned.
package com.sigmob.windad.rewardVideo;

public class WindRewardInfo {
    private final boolean reward;

    public WindRewardInfo(boolean reward) {
        this.reward = reward;
    }

    public boolean isReward() {
        return reward;
    }
}
