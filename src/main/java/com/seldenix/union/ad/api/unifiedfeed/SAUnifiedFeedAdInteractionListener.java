/*
 * The app implements all three; errors carry a numeric code and a message.
 */
package com.seldenix.union.ad.api.unifiedfeed;

/**
 * Show, click and error events of a self-render ad bound to the app's views.
 */
public interface SAUnifiedFeedAdInteractionListener {

    void onAdShow();

    void onAdClick();

    void onAdError(int code, String msg);
}
