// Stand-in of the MTG ad service SDK (plain, for running the project without the partner SDK): init listener.
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String message);
}
