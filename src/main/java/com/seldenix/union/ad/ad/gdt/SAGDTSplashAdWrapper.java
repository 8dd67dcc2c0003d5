/*
 * Wraps a GDT splash ad and serves as its SDK listener. doLoadAd fetches either a container-sized
 * ad or a full-screen ad, depending on whether an ad size was set. doShowInContainer makes the
 * same getAdSize() check to pick the matching show call. Load success and the no-ad error settle
 * through opWithLock and report the response stage only for Bidded or BidError. After display,
 * onADPresent moves WillPlay to Played, and later events reach the listener only in that state.
 */
package com.seldenix.union.ad.ad.gdt;

import android.view.View;
import android.view.ViewGroup;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.splash.SplashAd2;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

/**
 * @描述: 广点通开屏广告
 **/

public class SAGDTSplashAdWrapper extends SplashAd2 implements SplashADListener {

    private SplashAD splashAD;
    private long leftTime = 0L;

    @Override
    public void doBidAd() {
        reportAdRequestStage();
        doLoadAd();

    }

    @Override
    public void doLoadAd() {
        // The same timeout goes to the SDK, narrowed from long to int, and to the local timeout
        // timer.
        SplashAD sp = new SplashAD(getActivity(), getSlotId(), this, (int) (isBidding() ? getBidTimeout() : getLoadTimeout()));
        if (getAdSize() != null) {
            // 使用容器
            sp.fetchAdOnly();
        } else {
            // 不使用容器
            sp.fetchFullScreenAdOnly();
        }
        splashAD = sp;
        long timeOut = isBidding() ? getBidTimeout() : getLoadTimeout();
        startTimeoutTimer(
                timeOut,
                defaultTimerTestAndSetBlock(),
                fire -> {
                    doHandleAdTimeout();
                }
        );
    }

    @Override
    public AdPrice doGetPrice() {
        int price = splashAD.getECPM();
        // A negative eCPM means no price. Otherwise 800 gives 800.0 and 8.0.
        return price < 0 ? null : new AdPrice((float) price, (float) price / 100f);
    }

    @Override
    public boolean ready() {
        // When no activity is set, the ad is treated as not destroyed, and readiness depends on
        // the other two checks.
        boolean isActivityDestroy = false;
        if (getActivity() != null) {
            isActivityDestroy = getActivity().isDestroyed();
        }
        return super.ready() && splashAD.isValid() && !isActivityDestroy;
    }

    @Override
    public void doShowInContainer(ViewGroup adContainer) {
        if (isBidding()) {
            splashAD.sendWinNotification(new HashMap<String, Object>() {
                {
                    // The minimum price times 100 is truncated, so 5.678 becomes 567.
                    put("expectCostPrice", (int) (getItem().getMinPrice() * 100));
                }
            });
        }
        // The win notification above is sent even when the container is null, and in that case
        // nothing is shown.
        if (adContainer != null) {
            // Existing children are cleared so the splash is the only content in the container.
            adContainer.removeAllViews();
            adContainer.setVisibility(View.VISIBLE);
            if (getAdSize() != null) {
                splashAD.showAd(adContainer);
            } else {
                splashAD.showFullScreenAd(adContainer);
            }
        }
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            SAAdStatus status = getStatus();
            if (status == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }
            doHandleAdSuccess();
        });
    }

    @Override
    public void onADPresent() {
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_splashDidShow();
        }
    }

    @Override
    public void onADClicked() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_splashDidClick();
        }
    }

    @Override
    public void onADExposure() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_splashDidExposure();
        }
    }


    @Override
    public void onADTick(long interval) {
        if (getStatus() == SAAdStatus.Played) {
            // The tick interval from the SDK is forwarded unchanged.
            getInteractionListener().sa_splashLifeTime(interval);
        }
    }


    @Override
    public void onADDismissed() {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_splashDidTimeOver();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError error = new SAError(adError.getErrorCode(), adError.getErrorMsg());
            SAAdStatus status = getStatus();
            if (status == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            doHandleAdError(error, callbackError -> {
                if (getStatus() == SAAdStatus.PlayError) {
                    getInteractionListener().sa_splashShowFail(callbackError);
                }
            });
        });
    }

}
