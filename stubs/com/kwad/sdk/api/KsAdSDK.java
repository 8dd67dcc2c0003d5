// Stand-in of the KS ad service SDK (plain, for running the project without it): SDK entry; init answers success.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new StandinKsLoadManager();

    /**
     * Always calls onSuccess at once in this stub and reads neither the context nor the app id;
     * the real SDK can report a failed init through onFail.
     */
    public static void init(Context context, SdkConfig config) {
        if (config.initCallback != null) {
            config.initCallback.onSuccess();
        }
    }

    public static String getSDKVersion() {
        return "standin";
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
