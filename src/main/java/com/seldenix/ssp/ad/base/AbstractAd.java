/*
 * Subclasses must name their platform type; destroy does nothing unless overridden.
 */
package com.seldenix.ssp.ad.base;

import com.seldenix.ssp.ad.api.BaseAllianceAd;

/**
 * Common parent of the ad objects handed to load listeners.
 */
public abstract class AbstractAd implements BaseAllianceAd {

    protected abstract String currentAdPlatformType();

    @Override
    public void destroy() {
    }
}
