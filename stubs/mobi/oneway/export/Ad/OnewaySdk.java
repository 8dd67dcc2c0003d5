// Stand-in of the Oneway ad service SDK (plain, for running the project without the partner SDK): the SDK entry.
package mobi.oneway.export.Ad;

import android.content.Context;

import standin.adsdk.PlaceholderAds;

public class OnewaySdk {
    /**
     * In this stub the publish id is ignored and no SDK is set up, unlike the Oneway SDK, whose
     * configure initializes it for that publisher.
     */
    public static void configure(Context context, String publishId) {
        PlaceholderAds.watchActivities(context);
    }

    public static void setDebugMode(boolean debug) {
    }

    public static String getVersion() {
        return "stand-in";
    }
}
