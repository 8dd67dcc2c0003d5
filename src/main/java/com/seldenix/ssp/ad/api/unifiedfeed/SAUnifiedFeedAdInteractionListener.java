/*
 * Passed to bindAdToView; reports click and show for the bound ad.
 */
package com.seldenix.ssp.ad.api.unifiedfeed;

public interface SAUnifiedFeedAdInteractionListener {
    void onAdClick();

    void onAdShow();
}
