// Stand-in of the Baidu ad service SDK (plain, for running the project without it): self-render video events.
package com.baidu.mobads.sdk.api;

public interface INativeVideoListener {
    void onRenderingStart();

    void onPause();

    void onResume();

    void onCompletion();

    void onError();
}
