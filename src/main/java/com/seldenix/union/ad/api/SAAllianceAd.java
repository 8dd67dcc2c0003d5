/*
 * Marker interface with no methods; SAAllianceAdImpl implements it.
 */
package com.seldenix.union.ad.api;

public interface SAAllianceAd {
}
