/*
 * Adapts the Baidu splash SDK ad to the framework's splash lifecycle. Bidding and loading share
 * doLoadAd, which builds the SDK ad with the wrapper's activity, loads it and starts a timeout
 * timer. Cache success and failure, and ad failure, run inside opWithLock with the base class's
 * test-and-set blocks. Presentation, click and dismissal reach the listener only in WillPlay or
 * Played. The SDK ad is destroyed on dismissal, cache failure, ad failure and landing-page close.
 */
package com.seldenix.union.ad.ad.baidu;

import android.view.ViewGroup;

import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.splash.SplashAd2;
import com.seldenix.union.ad.util.StringUtils;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;

/**
 * Adapts the SDK's splash ad to SplashAd2 and destroys the SDK ad on dismissal, cache failure
 * and load failure.
 */
public class SABaiduSplashAdWrapper extends SplashAd2 implements SplashInteractionListener {

    /**
     * Set only after load() returns in doLoadAd; destroyAd checks it for null, while the other
     * uses expect it set.
     */
    private SplashAd ad;

    @Override
    public void doBidAd() {
        reportAdRequestStage();
        doLoadAd();
    }

    @Override
    public void doLoadAd() {
        // Unlike the reward video wrapper, the SDK ad is built on the calling thread with no
        // main-thread post.
        SplashAd ad = new SplashAd(getActivity(), getSlotId(), this);
        if (isBidding() && getItem().getMaxPrice() > 0) {
            ad.setBidFloor((int)getItem().getMaxPrice());
        }
        ad.load();
        this.ad = ad;
        // Bidding uses the bid timeout, plain loading the load timeout.
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), (__) -> {
            doHandleAdTimeout();
        });
    }

    @Override
    public AdPrice doGetPrice() {
        // A blank eCPM string means no price; "800" gives AdPrice(800, 8.0).
        String ecpmLevel = ad.getECPMLevel();
        if (StringUtils.isBlank(ecpmLevel)) {
            return null;
        }
        int ecpm = Integer.parseInt(ecpmLevel);
        return new AdPrice(ecpm, ecpm / 100f);
    }

    @Override
    public boolean ready() {
        // A destroyed activity makes the ad not ready; a null activity counts as not destroyed.
        boolean isDestroy = getActivity() != null ? getActivity().isDestroyed() : false;
        return super.ready() && !isDestroy;
    }

    @Override
    public void doShowInContainer(ViewGroup viewGroup) {
        if (isBidding()) {
            // The winning price sent to the SDK is min price times 100, truncated: 15.5 becomes
            // "1550".
            ad.biddingSuccess(String.valueOf((int)(getItem().getMinPrice() * 100)));
        }
        ad.show(viewGroup);
    }

    // SplashInteractionListener

    @Override
    public void onLpClosed() {
        ad.destroy();
    }

    @Override
    public void onAdPresent() {
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_splashDidShow();
            getInteractionListener().sa_splashDidExposure();
        }
    }

    @Override
    public void onAdDismissed() {
        // Time-over is reported only after a real show, but the SDK ad is destroyed on every
        // dismissal.
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_splashDidTimeOver();
        }
        destroyAd();
    }

    @Override
    public void onAdClick() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_splashDidClick();
        }
    }

    @Override
    public void onADLoaded() {

    }

    @Override
    public void onAdCacheSuccess() {
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            // A won bid reports the response-success stage before success is handled.
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }
            doHandleAdSuccess();
        });
    }

    @Override
    public void onAdCacheFailed() {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError error = SAError.MATERIAL_LOAD_FAIL_ERROR;
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            doHandleAdError(error, null);
        });
        // Called after opWithLock returns, outside the locked block.
        destroyAd();
    }

    @Override
    public void onAdFailed(String s) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            // 2 when the failure happened while playing, 1 otherwise
            int errorType = getStatus() == SAAdStatus.PlayError ? 2 : 1;
            SAError error = new SAError(errorType, s);
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            doHandleAdError(error, showError -> {
                if (getStatus() == SAAdStatus.PlayError) {
                    getInteractionListener().sa_splashShowFail(showError);
                }
            });
            // Here the destroy call sits inside the locked block, unlike in onAdCacheFailed.
            destroyAd();
        });
    }

    private void destroyAd() {
        if (ad != null) {
            ad.destroy();
        }
    }
}
