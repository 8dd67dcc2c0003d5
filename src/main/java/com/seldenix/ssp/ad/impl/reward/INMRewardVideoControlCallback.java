/*
 * Events that the reward video playback screen reports to its controlling ad, covering playback,
 * clicks, closing, reward checks and rendering results.
 */
package com.seldenix.ssp.ad.impl.reward;

import android.app.Activity;

public interface INMRewardVideoControlCallback {
    void onNMRewardVideoComplete(Activity activity);

    void onNMRewardVideoError(Activity activity);

    void onNMRewardVideoAdClick(Activity activity);

    void onNMRewardVideoAdClose(Activity activity);

    void onNMRewardVideoAdShow();

    void onNMRewardVideoVerify();

    void onNMRewardVideoAdRenderSuccess();

    void onNMRewardVideoAdRenderFail();
}
