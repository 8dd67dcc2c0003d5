/*
 * Each load method takes request params and a listener for its format, which later gets the loaded
 * ad or an error through onError. Splash, banner and express feed loads also take the container to
 * render into. The show methods for splash, banner and feed take a container, while interstitial
 * and reward take the activity to show from.
 */
package com.seldenix.ssp.ad.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.banner.SABannerAdLoadListener;
import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAdLoadListener;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.seldenix.ssp.ad.api.nativead.SANativeFeedAdLoadListener;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.seldenix.ssp.ad.api.splash.SASplashAdLoadListener;
import com.seldenix.ssp.ad.api.stream.SAStreamAdLoadListener;
import com.seldenix.ssp.ad.api.unifiedfeed.SAUnifiedFeedAdLoadListener;

/**
 * The SDK's own ad client for one activity: load calls start a request, show calls render the loaded ad.
 */
public interface SAAllianceAd {
    void loadSASplashAd(SAAllianceAdParams params, ViewGroup container, int countdown, SASplashAdLoadListener listener);

    void loadSABannerAd(SAAllianceAdParams params, ViewGroup container, SABannerAdLoadListener listener);

    void loadSAExpressFeedAd(SAAllianceAdParams params, ViewGroup container, SAExpressFeedAdLoadListener listener);

    void loadSAInterstitialAd(SAAllianceAdParams params, SAInterstitialAdLoadListener listener);

    void loadSARewardAd(SAAllianceAdParams params, SARewardVideoAdLoadListener listener);

    void loadSAStreamAd(SAAllianceAdParams params, SAStreamAdLoadListener listener);

    void loadSAUnifiedFeedAd(SAAllianceAdParams params, SAUnifiedFeedAdLoadListener listener);

    void loadSANativeFeedAd(SAAllianceAdParams params, SANativeFeedAdLoadListener listener);

    String getECPM();

    void showSplash(ViewGroup container);

    void showBanner(ViewGroup container);

    void showFeedAd(ViewGroup container);

    void onActivityStop();

    void onActivityResume();

    void showInterstitial(Activity activity);

    void showRewardAd(Activity activity);

    void reportBiddingSucceed(boolean biddingSucceed);
}
