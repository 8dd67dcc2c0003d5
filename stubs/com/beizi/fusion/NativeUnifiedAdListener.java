// Stand-in of the Beizi ad service SDK (plain, for running the project without the partner SDK): self-render ad listener.
package com.beizi.fusion;

public interface NativeUnifiedAdListener {
    void onAdFailed(int code);

    void onAdLoaded(NativeUnifiedAdResponse response);

    void onAdShown();

    void onAdClick();
}
