// Stand-in of the MTG ad service SDK (plain, for running the project without the partner SDK): banner listener.
package com.mbridge.msdk.out;

public interface BannerAdListener {
    void closeFullScreen(MBridgeIds ids);

    void onCloseBanner(MBridgeIds ids);

    void onClick(MBridgeIds ids);

    void onLeaveApp(MBridgeIds ids);

    void showFullScreen(MBridgeIds ids);

    void onLoadFailed(MBridgeIds ids, String message);

    void onLoadSuccessed(MBridgeIds ids);

    void onLogImpression(MBridgeIds ids);
}
