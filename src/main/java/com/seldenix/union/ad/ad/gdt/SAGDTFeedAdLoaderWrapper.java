/*
 * Loads a batch of GDT express feed ads and wraps each returned view in an SAGDTFeedAdWrapper. The
 * loader is the SDK listener for the whole batch. Per-view render, exposure, click and close
 * callbacks are routed through adsMap to the matching wrapper, while a no-ad or the timeout fails
 * the batch as a whole. On success each wrapper is set up and appended to feedAds, which doGetAds
 * returns.
 */
package com.seldenix.union.ad.ad.gdt;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.BaseFeedAd;
import com.seldenix.union.ad.feed.ExpressFeedAd;
import com.seldenix.union.ad.model.ReportingAd;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class SAGDTFeedAdLoaderWrapper extends BaseFeedAd implements NativeExpressAD.NativeExpressADListener{
    /**
     * Weak keys let an entry go once its SDK view is no longer referenced elsewhere. Callbacks for
     * a view that is not found are dropped.
     */
    private WeakHashMap<NativeExpressADView, SAGDTFeedAdWrapper> adsMap = new WeakHashMap<>();
    /**
     * Filled in onADLoaded, in the order the SDK returns views; empty before that.
     */
    private List<ReportingAd> feedAds = new ArrayList<>();

    @Override
    public void doFatBidAd() {
        reportAdRequestStage();
        doFatLoadAd();
    }

    @Override
    public void doFatLoadAd() {
        // -1 and -2 are the defaults when no size is given. A given height of 0 also keeps -2,
        // while a given width is always used.
        int width = -1;
        int height = -2;
        if (getAdSize() != null) {
            width = getAdSize().getWidth();
            if (getAdSize().getHeight() != 0) {
                height = getAdSize().getHeight();
            }
        }
        ADSize adViewSize = new ADSize(width, height);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(getActivity(), adViewSize, getSlotId(), this);
        // Requests getLoadCount ads in one call; the timer starts after the request has been made.
        nativeExpressAD.loadAD(getLoadCount());
        // Expiry goes through doHandleAdTimeout, whereas the banner wrapper destroys its view and
        // handles the error itself.
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(),(error) -> {
            doHandleAdTimeout();
        });
    }

    @Override
    public List<ReportingAd> doGetAds() {
        return feedAds;
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // Each view gets the loader's activity and mute setting and goes through setupWrappedAd.
        // It is then listed and mapped so that its later callbacks can find it.
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            for (NativeExpressADView nativeExpressADView : adList) {
                ExpressFeedAd feedAd = new SAGDTFeedAdWrapper(nativeExpressADView);
                feedAd.setActivity(getActivity());
                feedAd.setMuted(isMuted());
                setupWrappedAd(feedAd);
                feedAds.add(feedAd);
                adsMap.put(nativeExpressADView, (SAGDTFeedAdWrapper) feedAd);
            }
            // The full list is reported as the response only in Bidded status;
            // doHandleLoaderSuccess then finishes the batch.
            if (getStatus() == SAAdStatus.Bidded) {
                reportLoaderAdResponseSuccessStage(feedAds);
            }
            doHandleLoaderSuccess();
        });
    }
    @Override
    public void onADLeftApplication(NativeExpressADView adView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        // Null for a view this loader never mapped or one already collected.
        SAGDTFeedAdWrapper ad = adsMap.get(adView);
        if (ad != null) {
            ad.onRenderFail(adView);
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        SAGDTFeedAdWrapper ad = adsMap.get(adView);
        if (ad != null) {
            ad.onRenderSuccess(adView);
        }
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        SAGDTFeedAdWrapper ad = adsMap.get(adView);
        if (ad != null) {
            ad.onADExposure(adView);
        }
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        SAGDTFeedAdWrapper ad = adsMap.get(adView);
        if (ad != null) {
            ad.onADClicked(adView);
        }
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        SAGDTFeedAdWrapper ad = adsMap.get(adView);
        if (ad != null) {
            ad.onADClosed(adView);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            // Converts the SDK error and reports a response failure only in BidError status, as in
            // the banner wrapper.
            SAError saError = new SAError(adError.getErrorCode(), adError.getErrorMsg());
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(saError);
            }
            doHandleAdError(saError,null);
        });
    }

}
