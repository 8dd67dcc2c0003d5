// Stand-in of the MTG ad service SDK (plain, for running the project without the partner SDK): the interstitial loaded from a bid token.
package com.mbridge.msdk.newinterstitial.out;

public class MBBidNewInterstitialHandler {
    private final MBNewInterstitialHandler handler;

    public MBBidNewInterstitialHandler(String placementId, String unitId) {
        handler = new MBNewInterstitialHandler(placementId, unitId);
    }

    /**
     * Ignored in this stub; the real handler mutes or unmutes the video by this flag.
     */
    public void playVideoMute(int mute) {
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        handler.setInterstitialVideoListener(listener);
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
