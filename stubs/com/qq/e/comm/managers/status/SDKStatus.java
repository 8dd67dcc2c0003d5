// Stand-in of the GDT ad service SDK (plain, for running the project without it): SDK version.
package com.qq.e.comm.managers.status;

public class SDKStatus {
    /**
     * This returns fixed text, whereas the GDT SDK returns its integrated version.
     */
    public static String getIntegrationSDKVersion() {
        return "standin";
    }
}
