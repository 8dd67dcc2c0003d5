// Stand-in of the Baidu ad service SDK (plain, for running the project without it): splash listener.
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    void onLpClosed();

    void onAdPresent();

    void onAdDismissed();

    void onAdClick();

    void onADLoaded();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onAdFailed(String reason);
}
