/*
 * Holds one looping-playback flag, stored by SAUnifiedAd through setNativeUnifiedConfig.
 */
package com.seldenix.union.ad.api.unifiedfeed;

public class NativeUnifiedConfig {
    private boolean loopPlay;

    public void setLoopPlay(boolean play){
        loopPlay = play;
    }

    public boolean isLoopPlay() {
        return loopPlay;
    }
}
