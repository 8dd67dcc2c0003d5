/*
 * Wraps one banner from the alliance SDK for the union ad layer. doBidAd reports the request stage
 * and then runs doLoadAd, which builds the request params, posts SDK creation and loading to the
 * main handler and starts a timeout timer. The load listener keeps the first returned banner and
 * registers this wrapper for its interaction callbacks. It then runs success or failure through
 * opWithLock with the matching test-and-set block, as the timer does for timeouts. doRender later
 * draws the banner into a BannerLayout that getAdView returns, and the status checks in the
 * interaction callbacks tie show events to the WillPlay-to-Played step.
 */
package com.seldenix.union.ad.ad.youtui;

import android.view.View;

import com.seldenix.ssp.ad.api.SAAllianceAd;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.SAAllianceAdSdk;
import com.seldenix.ssp.ad.api.banner.SABannerAd;
import com.seldenix.ssp.ad.api.banner.SABannerAdInteractionListener;
import com.seldenix.ssp.ad.api.banner.SABannerAdLoadListener;
import com.seldenix.union.ad.banner.BannerAd;
import com.seldenix.union.ad.banner.BannerLayout;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.common.YTObjectUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.util.StringUtils;

import java.util.List;

public class SAYoutuiBannerAdWrapper extends BannerAd implements SABannerAdInteractionListener {
    /**
     * Created on the main thread inside doLoadAd's posted block; doGetPrice and doRender read it,
     * so they depend on that block having run.
     */
    private SAAllianceAd ad;
    private SABannerAd bannerAd;
    /**
     * Layout that doRender draws the banner into and getAdView hands out; it is a different object
     * from the inherited getContainer() passed to the SDK load call.
     */
    private BannerLayout container;

    @Override
    public void doBidAd() {
        reportAdRequestStage();
        doLoadAd();
    }

    @Override
    public void doLoadAd() {
        // Without an ad size the request uses 375 by 60; with one, both the image and express view
        // sizes take its width and height.
        int width = 375, height = 60;
        if (getAdSize() != null)
        {
           width = getAdSize().getWidth();
           height = getAdSize().getHeight();
        }
        SAAllianceAdParams params = new SAAllianceAdParams();
        params.setPosId(getSlotId());
        params.setImageAcceptedWidth(width);
        params.setImageAcceptedHeight(height);
        params.setAdCount(1);
        params.setExpressViewAcceptedWidth(width);
        params.setExpressViewAcceptedHeight(height);
        // Built here on the calling thread, before the SDK work is posted, so getAdView has a view
        // as soon as loading starts.
        container = BannerLayout.create(getActivity(), width, height);
        YTMainHandlerUtils.safePostAtMainHandler(() -> {
            ad = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(getActivity());
            ad.loadSABannerAd(params, getContainer(), new SABannerAdLoadListener() {
                @Override
                public void onBannerAdLoad(List<SABannerAd> ads, View view) {
                    // An empty list becomes NO_AVAILABLE_AD through the same locked failure path
                    // as SDK errors; otherwise only the first banner is kept.
                    if (YTObjectUtils.emptyArray(ads)) {
                        handleYTAdError(SAError.NO_AVAILABLE_AD);
                    } else {
                        bannerAd = ads.get(0);
                        // Registered before success is signalled, so show, click and close
                        // callbacks reach this wrapper.
                        bannerAd.setBannerAdInteractionListener(SAYoutuiBannerAdWrapper.this);
                        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
                            if (getStatus() == SAAdStatus.Bidded) {
                                reportAdResponseSuccessStage();
                            }
                            doHandleAdSuccess();
                        });
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    SAError error = new SAError(code, msg);
                    handleYTAdError(error);
                }
            });
        });
        // The timer starts right after posting, not when the SDK responds; bidding uses the bid
        // timeout and plain loading uses the load timeout.
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), adError -> doHandleAdTimeout());
    }

    private void handleYTAdError(SAError error) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            // A failed bid also reports the failure stage; the callback given to doHandleAdError
            // tells the app of a show failure only when the status has become PlayError.
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            doHandleAdError(error, adError -> {
                if (getStatus() == SAAdStatus.PlayError) {
                    getInteractionListener().sa_bannerShowFail(adError);
                }
            });
        });
    }

    @Override
    public void destroy() {
    }

    @Override
    public AdPrice doGetPrice() {
        String ecpm = ad.getECPM();
        if (StringUtils.isEmpty(ecpm)) {
            return null;
        }
        // The ECPM string is read as whole units and also divided by 100, so "1500" gives
        // AdPrice(1500, 15.0); Integer.parseInt throws NumberFormatException on text that is not a
        // whole number.
        int price = Integer.parseInt(ecpm);
        return new AdPrice(price, price / 100f);
    }

    @Override
    public void doRender() {
        ad.showBanner(container);
        if (getInteractionListener() != null)
        {
            getInteractionListener().sa_bannerRenderSuccess();
        }
    }

    @Override
    public View getAdView() {
        return container;
    }


    @Override
    public void onAdError(int code, String msg) {
        // SDK errors are forwarded as show failures only once the banner has reached Played;
        // earlier ones are not passed on here.
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_bannerShowFail(new SAError(code, msg));
        }
    }

    @Override
    public void onAdShow() {
        // Only the WillPlay-to-Played change fires show and exposure, so a repeated onAdShow does
        // not report them again; click and close below require Played.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            if (getInteractionListener() != null) {
                getInteractionListener().sa_bannerDidShow();
                getInteractionListener().sa_bannerDidExposure();
            }
        }
    }

    @Override
    public void onAdClick() {
        if (getStatus() == SAAdStatus.Played && getInteractionListener() != null) {
            getInteractionListener().sa_bannerDidClick();
        }
    }

    @Override
    public void onAdClose() {
        if (getStatus() == SAAdStatus.Played && getInteractionListener() != null) {
            getInteractionListener().sa_bannerDidClose();
        }
    }
}
