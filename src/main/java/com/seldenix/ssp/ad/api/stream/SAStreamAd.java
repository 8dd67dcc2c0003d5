/*
 * Stream ad with nothing beyond the inherited destroy.
 */
package com.seldenix.ssp.ad.api.stream;

import com.seldenix.ssp.ad.api.BaseAllianceAd;

public interface SAStreamAd extends BaseAllianceAd {
}
