/*
 * Success delivers all loaded unified feed ads together, as one list.
 */
package com.seldenix.ssp.ad.api.unifiedfeed;

import java.util.List;

import com.seldenix.ssp.ad.api.BaseAdLoadListener;

public interface SAUnifiedFeedAdLoadListener extends BaseAdLoadListener {
    void onUnifiedFeedAdLoad(List<SAUnifiedFeedAd> ads);
}
