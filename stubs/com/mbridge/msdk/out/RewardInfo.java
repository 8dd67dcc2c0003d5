// Stand-in of the MTG ad service SDK (plain, for running the project without the partner SDK): what a closed video ad tells of its play-through.
package com.mbridge.msdk.out;

public class RewardInfo {
    private final boolean completeView;

    public RewardInfo(boolean completeView) {
        this.completeView = completeView;
    }

    public boolean isCompleteView() {
        return completeView;
    }
}
