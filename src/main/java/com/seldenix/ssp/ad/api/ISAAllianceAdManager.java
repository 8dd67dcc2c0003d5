/*
 * Creates an ad client bound to one activity; SAAllianceAdSdk hands out a new manager on each
 * call.
 */
package com.seldenix.ssp.ad.api;

import android.app.Activity;

public interface ISAAllianceAdManager {
    SAAllianceAd createSAAllianceAd(Activity activity);
}
