// Stand-in of the MTG ad service SDK (plain, for running the project without the partner SDK): splash load listener.
package com.mbridge.msdk.out;

public interface MBSplashLoadListener {
    void onLoadSuccessed(MBridgeIds ids, int requestType);

    void onLoadFailed(MBridgeIds ids, String message, int requestType);

    void isSupportZoomOut(MBridgeIds ids, boolean support);
}
