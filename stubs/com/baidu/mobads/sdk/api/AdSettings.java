// Stand-in of the Baidu ad service SDK (plain, for running the project without it): SDK version.
package com.baidu.mobads.sdk.api;

public class AdSettings {
    public static String getSDKVersion() {
        // Answers a fixed text in this stub. The Baidu SDK answers its own version.
        return "standin";
    }
}
