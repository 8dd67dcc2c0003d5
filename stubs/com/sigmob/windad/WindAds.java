// Stand-in of the Sigmob ad service SDK (plain, for running the project without the partner SDK): the SDK entry; start answers success for a configured app id and key.
package com.sigmob.windad;

import android.content.Context;

import standin.adsdk.PlaceholderAds;

public class WindAds {
    private static final WindAds ADS = new WindAds();

    public static WindAds sharedAds() {
        return ADS;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        PlaceholderAds.watchActivities(context);
        return options.appId != null && !options.appId.isEmpty() && options.appKey != null && !options.appKey.isEmpty();
    }

    /**
     * This returns fixed text, whereas the Sigmob SDK returns its version.
     */
    public static String getVersion() {
        return "stand-in";
    }
}
