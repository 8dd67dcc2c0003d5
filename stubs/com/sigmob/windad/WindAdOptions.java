// Stand-in of the Sigmob ad service SDK (plain, for running the project without the partner SDK): start options.
package com.sigmob.windad;

public class WindAdOptions {
    final String appId, appKey;

    public WindAdOptions(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
