/*
 * Declares no callbacks; it only types the argument of setUnifiedFeedAdVideoListener.
 */
package com.seldenix.ssp.ad.api.unifiedfeed;

public interface SAUnifiedFeedAdVideoListener {
}
