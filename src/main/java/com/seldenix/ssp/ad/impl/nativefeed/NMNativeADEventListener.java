/*
 * Callback pair the app implements; neither method carries details of the event.
 */
package com.seldenix.ssp.ad.impl.nativefeed;

/**
 * Exposure and click of a self-rendered native feed ad, told to the app by registerPACAViews.
 */
public interface NMNativeADEventListener {
    void onAdExposed();

    void onAdClicked();
}
