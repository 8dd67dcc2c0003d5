// Stand-in of the GDT ad service SDK (plain, for running the project without it): SDK entry; init answers success.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    public static void init(Context context, String appId) {
        // Nothing to set up: the stand-in serves placeholder ads.
    }
}
