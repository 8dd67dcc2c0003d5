// Stand-in of the CSJ/GroMore ad manager (plain ad-service stand-in).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    String getSDKVersion();

    TTAdNative createAdNative(Context context);
}
