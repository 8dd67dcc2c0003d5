/*
 * Express feed ad that takes one interaction listener for show, click, close and render results.
 */
package com.seldenix.ssp.ad.api.expressfeed;

import com.seldenix.ssp.ad.api.BaseAllianceAd;

public interface SAExpressFeedAd extends BaseAllianceAd {
    void setExpressFeedAdInteractionListener(SAExpressFeedAdInteractionListener listener);
}
