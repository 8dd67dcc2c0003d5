/*
 * Besides load success and onError, splash loading reports a separate timeout callback.
 */
package com.seldenix.ssp.ad.api.splash;

import com.seldenix.ssp.ad.api.BaseAdLoadListener;

public interface SASplashAdLoadListener extends BaseAdLoadListener {
    void onSplashAdLoad(SASplashAd splashAd);

    void onTimeOut();
}
