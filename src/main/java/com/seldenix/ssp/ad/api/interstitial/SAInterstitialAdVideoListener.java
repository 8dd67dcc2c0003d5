/*
 * Declares no callbacks; it only types the argument of setInterstitialAdVideoListener.
 */
package com.seldenix.ssp.ad.api.interstitial;

public interface SAInterstitialAdVideoListener {
}
