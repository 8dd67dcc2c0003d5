// Stand-in of the GDT ad service SDK (plain, for running the project without it): app details of a download ad (the stand-in serves none).
package com.qq.e.ads.nativ;

public class NativeUnifiedADAppMiitInfo {
    public String getAppName() {
        return null;
    }

    public String getAuthorName() {
        return null;
    }

    public String getPermissionsUrl() {
        return null;
    }
}
