// Stand-in of the GDT ad service SDK (plain, for running the project without it): self-render ad events.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADExposed();

    void onADStatusChanged();

    void onADClicked();

    void onADError(AdError error);
}
