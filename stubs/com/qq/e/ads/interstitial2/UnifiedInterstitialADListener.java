// Stand-in of the GDT ad service SDK (plain, for running the project without it): interstitial listener.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onNoAD(AdError error);

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();

    void onVideoCached();

    void onRenderSuccess();

    void onRenderFail();
}
