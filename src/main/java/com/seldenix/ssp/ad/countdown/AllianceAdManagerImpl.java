/*
 * Each call builds a new AllianceAdImpl for the given Activity, reaching its protected constructor
 * from the same package.
 */
package com.seldenix.ssp.ad.countdown;

import android.app.Activity;

import com.seldenix.ssp.ad.api.ISAAllianceAdManager;
import com.seldenix.ssp.ad.api.SAAllianceAd;

public class AllianceAdManagerImpl implements ISAAllianceAdManager {

    @Override
    public SAAllianceAd createSAAllianceAd(Activity activity) {
        return new AllianceAdImpl(activity);
    }
}
