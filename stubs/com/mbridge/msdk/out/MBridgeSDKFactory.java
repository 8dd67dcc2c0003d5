// Stand-in of the MTG ad service SDK (plain, for running the project without the partner SDK): init answers success for a configured app id and key.
package com.mbridge.msdk.out;

import android.app.Activity;
import android.content.Context;

import com.mbridge.msdk.MBridgeSDK;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import standin.adsdk.PlaceholderAds;
import standin.partner.StandInAd;

public class MBridgeSDKFactory {
    private static final MBridgeSDK SDK = new MBridgeSDK() {
        @Override
        public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
            Map<String, String> map = new HashMap<>();
            map.put("appId", appId);
            map.put("appKey", appKey);
            return map;
        }

        @Override
        public void init(Map<String, String> configuration, Context context, SDKInitStatusListener listener) {
            String appId = configuration.get("appId"), appKey = configuration.get("appKey");
            if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
                listener.onInitFail("empty app id or app key");
                return;
            }
            PlaceholderAds.watchActivities(context);
            listener.onInitSuccess();
        }

        /** The stand-in opens no dialogs of its own. */
        @Override
        public void updateDialogWeakActivity(WeakReference<Activity> activity) {
        }
    };

    public static MBridgeSDK getMBridgeSDK() {
        return SDK;
    }
}
