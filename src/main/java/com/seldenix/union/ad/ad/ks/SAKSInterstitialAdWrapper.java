/*
 * Loads and shows one KS interstitial, backed by either a full-screen video ad or a plain
 * interstitial ad, chosen by isFullScreen(). Loading parses the slot id, requests a single ad of
 * the chosen kind and starts a timeout timer. The load listener stores the first ad returned and
 * routes to handleKSSuccess or handleKSFailure, which run their work under opWithLock with the
 * base class's test-and-set blocks. On success an interaction listener is attached, and its events
 * feed the ks_ methods, which forward to the shared interstitial listener according to the status.
 * isFullScreen() must give the same answer at load, price, ready and show time, since only the
 * matching field gets set.
 */
package com.seldenix.union.ad.ad.ks;

import android.app.Activity;

import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.interstitial.InterstitialAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;

public class SAKSInterstitialAdWrapper extends InterstitialAd {

    /**
     * Only one of these two fields is set by a load, the one that matches isFullScreen().
     */
    private KsFullScreenVideoAd fullScreenVideoAd;
    private KsInterstitialAd interstitialAd;

    @Override
    public void doBidAd() {
        reportAdRequestStage();

        doLoadAd();
    }

    @Override
    public void doLoadAd() {
        long slotId;
        try {
            // A slot id that does not parse as a long fails at once with INVALID_SLOT_ID_ERROR,
            // and no timer is started.
            slotId = Long.parseLong(getSlotId());
        } catch (Exception ignored) {
            handleKSFailure(SAError.INVALID_SLOT_ID_ERROR);
            return;
        }

        // Exactly one ad is requested, which is why each load callback keeps only list.get(0).
        KsScene scene = new KsScene.Builder(slotId).adNum(1).build();
        if (isFullScreen()) {
            KsLoadManager.FullScreenVideoAdListener listener = new KsLoadManager.FullScreenVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    SAKSInterstitialAdWrapper.this.handleKSFailure(new SAError(i, s));
                }

                @Override
                public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {

                }

                @Override
                public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                    // A null or empty result is treated as NO_AVAILABLE_AD rather than as success.
                    if (list == null || list.isEmpty()) {
                        handleKSFailure(SAError.NO_AVAILABLE_AD);
                        return;
                    }

                    fullScreenVideoAd = list.get(0);

                    handleKSSuccess();
                }
            };
            KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, listener);
        } else {
            KsLoadManager.InterstitialAdListener listener = new KsLoadManager.InterstitialAdListener() {
                @Override
                public void onError(int i, String s) {
                    SAKSInterstitialAdWrapper.this.handleKSFailure(new SAError(i, s));
                }

                @Override
                public void onRequestResult(int i) {

                }

                @Override
                public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                    if (list == null || list.isEmpty()) {
                        handleKSFailure(SAError.NO_AVAILABLE_AD);
                        return;
                    }

                    interstitialAd = list.get(0);

                    handleKSSuccess();
                }
            };
            KsAdSDK.getLoadManager().loadInterstitialAd(scene, listener);
        }
        // The timer starts after either request is issued and uses the bid timeout when bidding
        // and the load timeout otherwise.
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), e -> doHandleAdTimeout());
    }

    @Override
    public AdPrice doGetPrice() {
        // Reads the eCPM from whichever ad matches the mode; a negative value gives null, and 300
        // gives AdPrice(300, 3.0).
        int price = isFullScreen() ? fullScreenVideoAd.getECPM() : interstitialAd.getECPM();
        if (price < 0) return null;
        return new AdPrice((float) price, (float) price / 100f);
    }

    @Override
    public boolean ready() {
        // The full-screen mode also requires the video ad to report itself enabled; the plain
        // interstitial relies only on the base class check.
        boolean okFullScreen = isFullScreen() ? fullScreenVideoAd.isAdEnable() : true;
        return super.ready() && okFullScreen;
    }

    @Override
    public void doShowAtActivity(Activity activity) {
        // When bidding, the minimum price is sent at show time, scaled by 100 and truncated, so
        // 0.555 becomes 55.
        if (isBidding()) {
            if (isFullScreen()) {
                fullScreenVideoAd.setBidEcpm((int) Float.valueOf(getItem().getMinPrice() * 100).longValue());
            } else {
                interstitialAd.setBidEcpm((int) Float.valueOf(getItem().getMinPrice() * 100).longValue());
            }
        }

        // Sound is enabled exactly when the ad is not muted, and the same play config is used for
        // both ad kinds.
        KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder().videoSoundEnable(!isMuted()).build();
        if (isFullScreen()) {
            fullScreenVideoAd.showFullScreenVideoAd(activity, playConfig);
        } else {
            interstitialAd.showInterstitialAd(activity, playConfig);
        }
    }

    private void handleKSFailure(SAError error) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            // The failure response stage is reported only when the status is BidError.
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            doHandleAdError(error, null);
        });
    }

    private void handleKSSuccess() {
        // The interaction listener is attached before the lock is taken, so events from the stored
        // ad reach the ks_ methods.
        if (isFullScreen()) {
            setFullScreenVideoAdInteractionListener();
        } else {
            setAdInteractionListener();
        }

        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            // The success response stage is reported only for a Bidded status.
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }

            handleKSSuccess();
            doHandleAdSuccess();
        });
    }

    private void setFullScreenVideoAdInteractionListener() {
        // For full-screen video, video play start counts as the show and page dismiss counts as
        // the close.
        KsFullScreenVideoAd.FullScreenVideoAdInteractionListener listener = new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onPageDismiss() {
                SAKSInterstitialAdWrapper.this.ks_onAdClosed();
            }

            @Override
            public void onSkippedVideo() {
                SAKSInterstitialAdWrapper.this.ks_onSkippedAd();
            }

            @Override
            public void onVideoPlayEnd() {
                SAKSInterstitialAdWrapper.this.ks_onVideoPlayEnd();
            }

            @Override
            public void onVideoPlayError(int i, int i1) {
                SAKSInterstitialAdWrapper.this.ks_onVideoPlayError(i, i1);
            }

            @Override
            public void onAdClicked() {
                SAKSInterstitialAdWrapper.this.ks_onAdClicked();
            }

            @Override
            public void onVideoPlayStart() {
                SAKSInterstitialAdWrapper.this.ks_onAdShow();
            }
        };
        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(listener);


    }

    private void setAdInteractionListener() {
        // For the plain interstitial, onAdShow counts as the show and page dismiss as the close;
        // onAdClosed and the video start and end events forward nothing.
        KsInterstitialAd.AdInteractionListener listener = new KsInterstitialAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                ks_onAdClicked();
            }

            @Override
            public void onAdShow() {
                ks_onAdShow();
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onPageDismiss() {
                ks_onAdClosed();
            }

            @Override
            public void onVideoPlayStart() {

            }

            @Override
            public void onVideoPlayEnd() {

            }

            @Override
            public void onVideoPlayError(int i, int i1) {
                ks_onVideoPlayError(i, i1);
            }

            @Override
            public void onSkippedAd() {
                ks_onSkippedAd();
            }
        };
        interstitialAd.setAdInteractionListener(listener);


    }

    private void ks_onAdClicked() {
        // Clicks, closes, skips and play errors forward only once a show has moved the status to
        // Played.
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidClick();
        }
    }

    private void ks_onAdShow() {
        // The WillPlay guard lets show and exposure fire together once; later show events find
        // Played and do nothing.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_InterstitialDidShow();
            getInteractionListener().sa_InterstitialDidExposure();
        }
    }

    private void ks_onAdClosed() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidClose();
        }
    }

    private void ks_onVideoPlayEnd() {

    }

    private void ks_onVideoPlayError(int i, int i1) {
        if (getStatus() == SAAdStatus.Played) {
            // The SDK's first code becomes the error code and the second is turned into the
            // message text.
            getInteractionListener().sa_InterstitialShowFail(new SAError(i, String.valueOf(i1)));
        }
    }

    private void ks_onSkippedAd() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidSkip();
        }
    }
}
