// Stand-in of the Beizi ad service SDK (plain, for running the project without the partner SDK): the SDK entry.
package com.beizi.fusion;

import android.content.Context;

import standin.adsdk.PlaceholderAds;

public class BeiZis {
    /**
     * Answers a fixed text in this stub. The Beizi SDK answers its own version.
     */
    public static String getSdkVersion() {
        return "stand-in";
    }

    /**
     * appId is ignored in this stub. The Beizi SDK registers the app with it.
     */
    public static void init(Context context, String appId) {
        PlaceholderAds.watchActivities(context);
    }
}
