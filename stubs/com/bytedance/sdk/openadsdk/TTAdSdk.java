// Stand-in of the CSJ/GroMore ad SDK entry point (plain ad-service stand-in): init always succeeds.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new StandInAdNative();

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        // Succeeds at once, unlike the real SDK, which may call fail.
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
