/*
 * Loads a Beizi native express ad and exposes the result as a list of feed ads. doFatLoadAd
 * creates the SDK NativeAd on the main thread and starts a timeout timer. onAdLoaded wraps the
 * returned view in an SABeiziFeedAdWrapper, appends it to feedAds and reports loader success.
 * onAdFailed reports the error and destroys the SDK ad. Show, click and close events are relayed
 * to the latest wrapper, and doFatBidAd does nothing.
 */
package com.seldenix.union.ad.ad.beizi;

import android.view.View;

import com.seldenix.union.ad.model.ReportingAd;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.BaseFeedAd;
import com.seldenix.union.ad.util.ScreenUtils;
import com.beizi.fusion.NativeAd;
import com.beizi.fusion.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class SABeiziFeedAdLoaderWrapper extends BaseFeedAd implements NativeAdListener {

    private NativeAd nativeAd;
    /**
     * Returned as is by doGetAds; each onAdLoaded appends one wrapper.
     */
    private List<ReportingAd> feedAds = new ArrayList<>();
    /**
     * The most recently loaded wrapper; relayed events before any load are dropped by the null
     * checks.
     */
    private SABeiziFeedAdWrapper feedAd;

    @Override
    public void doFatLoadAd() {
        YTMainHandlerUtils.safePostAtMainHandler(() -> {
            // Without an ad size the width is the screen width and the height 0; a given size
            // replaces both.
            int width = ScreenUtils.getScreenWidth(YTApplicationUtils.getInstance().getContext());
            int height = 0;
            if (getAdSize() != null) {
                width = getAdSize().getWidth();
                height = getAdSize().getHeight();
            }
            nativeAd = new com.beizi.fusion.NativeAd(getActivity(), getSlotId(), this, getLoadTimeout(), 1);
            nativeAd.loadAd(width, height);
        });

        // The same load timeout bounds this local timer and is also handed to the SDK.
        startTimeoutTimer(getLoadTimeout(), defaultTimerTestAndSetBlock(), (__) -> {
            doHandleAdTimeout();
        });
    }

    @Override
    public void doFatBidAd() {

    }

    private void destroyAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public List<ReportingAd> doGetAds() {
        return feedAds;
    }

    // NativeAdListener

    @Override
    public void onAdFailed(int i) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError error = new SAError(i, "load fail");
            // The response-failure stage is reported only for a failed bid.
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }

            doHandleAdError(error, null);
            destroyAd();
        });
    }

    @Override
    public void onAdLoaded(View view) {
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            // The wrapper shares this loader's NativeAd and takes the loaded view, with activity
            // and mute copied from the loader.
            feedAd = new SABeiziFeedAdWrapper(nativeAd, view);
            feedAd.setActivity(getActivity());
            feedAd.setMuted(isMuted());
            setupWrappedAd(feedAd);
            feedAds.add(feedAd);

            // A won bid reports the response-success stage with the whole list before loader
            // success is handled.
            if (getStatus() == SAAdStatus.Bidded) {
                reportLoaderAdResponseSuccessStage(feedAds);
            }
            doHandleLoaderSuccess();
        });
    }

    @Override
    public void onAdShown() {
        if (feedAd != null) {
            feedAd.onAdShown();
        }
    }

    @Override
    public void onAdClick() {
        if (feedAd != null) {
            feedAd.onAdClick();
        }
    }

    @Override
    public void onAdClosed() {
        if (feedAd != null) {
            feedAd.onAdClosed();
        }
    }

    @Override
    public void onAdClosed(View view) {

    }
}
