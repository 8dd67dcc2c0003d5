/*
 * Public mutable holder with no logic of its own; both fields stay null until whoever creates it
 * assigns them.
 */
package com.seldenix.ssp.ad.impl.nativefeed;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;

/**
 * Load result of a native feed ad: the ad data and the handler that registers the app's views.
 */
public class NMNativeFeedAdView extends BaseNativeFeedAdView {
    public SAAllianceAdData adData;
    public NMNativeFeedAdImpl mNMNativeFeedAdImpl;
}
