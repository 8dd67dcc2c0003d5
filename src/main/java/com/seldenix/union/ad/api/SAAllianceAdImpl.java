/*
 * Keeps the Activity given to its constructor and carries two deprecated static channel-id
 * strings, both empty by default.
 */
package com.seldenix.union.ad.api;

import android.app.Activity;

public class SAAllianceAdImpl implements SAAllianceAd{
    private Activity activity;
    @Deprecated
    public static String mainChannelId = "";
    @Deprecated
    public static String childChannelId = "";

    public SAAllianceAdImpl(Activity activity) {
        this.activity = activity;
    }


}
