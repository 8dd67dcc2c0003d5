/*
 * Its only method is destroy, which AbstractAd implements as a no-op.
 */
package com.seldenix.ssp.ad.api;

/**
 * Every ad object handed to a load listener.
 */
public interface BaseAllianceAd {
    void destroy();
}
