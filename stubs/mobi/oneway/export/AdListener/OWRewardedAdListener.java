// Stand-in of the Oneway ad service SDK (plain, for running the project without the partner SDK): rewarded ad listener.
package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public interface OWRewardedAdListener {
    void onAdReady();

    void onAdShow(String tag);

    void onAdClick(String tag);

    void onAdClose(String tag, OnewayAdCloseType type);

    void onSdkError(OnewaySdkError error, String message);

    void onAdFinish(String tag, OnewayAdCloseType type, String message);
}
