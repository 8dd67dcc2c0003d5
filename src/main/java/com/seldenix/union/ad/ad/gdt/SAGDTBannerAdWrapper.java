/*
 * Wraps a GDT unified banner view as a BannerAd. Bidding reports the request stage and then runs
 * the same load path. That path builds the banner view and its sized BannerLayout container on the
 * main handler and starts a timeout timer right away. The SDK's receive and no-ad callbacks settle
 * the result inside opWithLock, each with its default test-and-set block; the timer uses its own
 * block. After rendering, the first exposure moves status from WillPlay to Played, and clicks and
 * closes are passed on only once Played.
 */
package com.seldenix.union.ad.ad.gdt;

import android.view.View;

import com.seldenix.union.ad.banner.BannerAd;
import com.seldenix.union.ad.banner.BannerLayout;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.model.AdPrice;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class SAGDTBannerAdWrapper extends BannerAd implements UnifiedBannerADListener {
    /**
     * Returned by getAdView. It is created inside the task posted by doLoadAd, so it stays null
     * until that task has run.
     */
    private BannerLayout container;
    /**
     * Created with container. doGetPrice and ready use it without a null check, so they expect
     * doLoadAd's posted task to have run.
     */
    private UnifiedBannerView bannerView;

    @Override
    public void doBidAd() {
        // Bidding differs from loading only in reporting the request stage first.
        reportAdRequestStage();
        doLoadAd();
    }

    @Override
    public void doLoadAd() {
        // The views are built and loadAD is called on the main handler, as Android views require.
        // The timer below starts at once, so the timeout also covers the wait for this post.
        YTMainHandlerUtils.safePostAtMainHandler(() -> {
            // 375x60 is used when no ad size is given; otherwise both values come from getAdSize.
            int width = 375;
            int height = 60;
            if (getAdSize() != null) {
                width = getAdSize().getWidth();
                height = getAdSize().getHeight();
            }
            // The wrapper is its own listener, so the callbacks below receive this banner's
            // events.
            bannerView = new UnifiedBannerView(getActivity(), getSlotId(), this);
            container = BannerLayout.create(getActivity(), width, height);
            // getAdView returns the container holding this view, not the banner view itself.
            container.addView(bannerView);
            bannerView.loadAD();
        });
        // Bids and loads use different timeouts. On expiry the view is destroyed on the main
        // thread, a response failure is reported only in BidError status, and the error then goes
        // through doHandleAdError, the same as an SDK no-ad.
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(),(error) -> {
            YTMainHandlerUtils.safePostAtMainHandler(() -> destroy());
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            doHandleAdError(error,null);
        });
    }

    @Override
    public AdPrice doGetPrice() {
        // A negative eCPM means there is no price and gives null. Otherwise the second AdPrice
        // value is eCPM / 100, e.g. 1250 gives 12.5.
        int ecpm = bannerView.getECPM();
        if (ecpm < 0) {
            return null;
        }
        return new AdPrice(ecpm, ((float) ecpm) / 100);
    }

    @Override
    public boolean ready() {
        // Needs both the base readiness and the SDK reporting that the view is still valid.
        return  super.ready() && bannerView.isValid();
    }

    @Override
    public void doRender() {

        // Rendering only notifies the listener, because the banner is already inside container.
        if (getInteractionListener() != null) {
            getInteractionListener().sa_bannerRenderSuccess();
        }

    }

    @Override
    public View getAdView() {
        return container;
    }

    @Override
    public void destroy() {
        // The null check allows destroy to be called before the view has been created.
        if (bannerView != null) {
            bannerView.destroy();
        }
    }


    @Override
    public void onNoAD(AdError adError) {
        // Converts the SDK code and message into an SAError and reports a response failure only in
        // BidError status.
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError saError = new SAError(adError.getErrorCode(), adError.getErrorMsg());
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(saError);
            }
            doHandleAdError(saError,null);
        });

    }

    @Override
    public void onADReceive() {
        // The response success stage is reported only in Bidded status, before doHandleAdSuccess.
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }
            doHandleAdSuccess();
        });
    }

    @Override
    public void onADExposure() {
        // Only an exposure in WillPlay counts. It sets Played and sends both didShow and
        // didExposure, so repeat exposures send nothing.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);

            if (getInteractionListener() != null) {
                getInteractionListener().sa_bannerDidShow();
                getInteractionListener().sa_bannerDidExposure();
            }
        }
    }

    @Override
    public void onADClosed() {
        // Close is forwarded only after exposure has set Played.
        if (getStatus() == SAAdStatus.Played) {
            if (getInteractionListener() != null) {
                getInteractionListener().sa_bannerDidClose();
            }
        }
    }

    @Override
    public void onADClicked() {
        // Clicks before exposure are not forwarded.
        if (getStatus() == SAAdStatus.Played) {
            if (getInteractionListener() != null) {
                getInteractionListener().sa_bannerDidClick();
            }
        }
    }

    @Override
    public void onADLeftApplication() {

    }

}
