/*
 * Success delivers every loaded express feed ad at once, as a list.
 */
package com.seldenix.ssp.ad.api.expressfeed;

import java.util.List;

import com.seldenix.ssp.ad.api.BaseAdLoadListener;

public interface SAExpressFeedAdLoadListener extends BaseAdLoadListener {
    void onExpressFeedAdLoad(List<SAExpressFeedAd> ads);
}
