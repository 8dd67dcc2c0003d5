// Stand-in of the MTG ad service SDK (plain, for running the project without the partner SDK): the reward video loaded from a bid token.
package com.mbridge.msdk.out;

import com.mbridge.msdk.video.bt.module.b.g;

public class MBBidRewardVideoHandler {
    private final MBRewardVideoHandler handler;

    public MBBidRewardVideoHandler(String placementId, String unitId) {
        handler = new MBRewardVideoHandler(placementId, unitId);
    }

    /**
     * Empty in this stub, so the mute flag is ignored; the real SDK plays the video muted or not.
     */
    public void playVideoMute(int mute) {
    }

    public void setRewardVideoListener(g listener) {
        handler.setRewardVideoListener(listener);
    }

    public void loadFromBid(String token) {
        handler.ad.load(token == null ? "" : token);
    }

    public boolean isBidReady() {
        return handler.isReady();
    }

    public void showFromBid() {
        handler.show();
    }
}
