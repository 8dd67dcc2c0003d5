// Stand-in of the MTG ad service SDK (plain, for running the project without the partner SDK): the SDK entry.
package com.mbridge.msdk;

import android.app.Activity;
import android.content.Context;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.lang.ref.WeakReference;
import java.util.Map;

public interface MBridgeSDK {
    Map<String, String> getMBConfigurationMap(String appId, String appKey);

    void init(Map<String, String> configuration, Context context, SDKInitStatusListener listener);

    void updateDialogWeakActivity(WeakReference<Activity> activity);
}
