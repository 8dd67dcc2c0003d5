// Stand-in of the Oneway ad service SDK (plain, for running the project without the partner SDK): splash listener.
package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewaySdkError;

public interface OWSplashAdListener {
    void onAdReady();

    void onAdShow();

    void onAdError(OnewaySdkError error, String message);

    void onAdFinish();

    void onAdClick();
}
