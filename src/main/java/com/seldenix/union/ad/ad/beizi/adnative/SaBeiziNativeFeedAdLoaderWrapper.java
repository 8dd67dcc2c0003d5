/*
 * Loads one Beizi native unified ad and exposes it as a list of reportable feed ads. doFatBidAd
 * only reports the request stage and then loads. doFatLoadAd creates the SDK loader once, loads it
 * if it is not already loaded, and starts a timeout. On success the listener wraps the response in
 * a SABeiziNativeFeedAd, keeps it for later show and click events, and puts it as the single entry
 * of the list that doGetAds returns.
 */
package com.seldenix.union.ad.ad.beizi.adnative;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.BaseFeedAd;
import com.seldenix.union.ad.model.ReportingAd;
import com.beizi.fusion.NativeUnifiedAd;
import com.beizi.fusion.NativeUnifiedAdListener;
import com.beizi.fusion.NativeUnifiedAdResponse;

import java.util.ArrayList;
import java.util.List;

public class SaBeiziNativeFeedAdLoaderWrapper extends BaseFeedAd {
    /**
     * Latest wrapped ad; the SDK show and click events are forwarded to it.
     */
    private SABeiziNativeFeedAd beiziNativeFeedAd;
    private NativeUnifiedAd nativeUnifiedAd;

    private static final int AD_COUNT = 1;
    /**
     * Returned as-is by doGetAds; the success callback replaces its contents.
     */
    private List<ReportingAd> saAbstractFatAdWrapperList = new ArrayList<>();

    @Override
    public void doFatBidAd() {
        reportAdRequestStage();
        doFatLoadAd();
    }

    @Override
    public void doFatLoadAd() {
        // Created only once, so the same listener and slot serve every later load call.
        if (nativeUnifiedAd == null) {
            nativeUnifiedAd = new NativeUnifiedAd(getActivity(), getSlotId(), new NativeUnifiedAdListener() {
                @Override
                public void onAdFailed(int i) {
                    opWithLock(defaultFailureTestAndSetBlock(), () -> {
                        SAError error = new SAError(i, "倍孜广告加载失败");
                        // The failure stage is reported only when the status is BidError at this
                        // point.
                        if (getStatus() == SAAdStatus.BidError) {
                            reportAdResponseFailureStage(error);
                        }
                        doHandleAdError(error, null);
                    });
                }

                @Override
                public void onAdLoaded(NativeUnifiedAdResponse nativeUnifiedAdResponse) {
                    // Emptied outside the lock, then refilled inside it with the single new ad.
                    saAbstractFatAdWrapperList.clear();
                    opWithLock(defaultSuccessTestAndSetBlock(), () -> {
                        SABeiziNativeFeedAd beiziNativeFeedAdData = new SABeiziNativeFeedAd(nativeUnifiedAdResponse);
                        beiziNativeFeedAd = beiziNativeFeedAdData;
                        beiziNativeFeedAdData.setActivity(getActivity());
                        beiziNativeFeedAdData.setMuted(isMuted());
                        // 设置包装类型
                        setupWrappedAd(beiziNativeFeedAdData);
                        saAbstractFatAdWrapperList.add(beiziNativeFeedAdData);
                        // The loader success stage is reported with the list only when the status
                        // is Bidded.
                        if (getStatus() == SAAdStatus.Bidded) {
                            reportLoaderAdResponseSuccessStage(saAbstractFatAdWrapperList);
                        }
                        doHandleLoaderSuccess();
                    });
                }

                @Override
                public void onAdShown() {
                    // Null until the first successful load, so earlier show or click events are
                    // dropped.
                    if (beiziNativeFeedAd != null) {
                        beiziNativeFeedAd.onAdShown();
                    }
                }

                @Override
                public void onAdClick() {
                    if (beiziNativeFeedAd != null) {
                        beiziNativeFeedAd.onAdClick();
                    }
                }
            }, getLoadTimeout(), 3);
        }

        // 可以加载广告了
        if (!nativeUnifiedAd.isLoaded()) {
            nativeUnifiedAd.loadAd();
        }
        startTimeoutTimer(getLoadTimeout(), defaultTimerTestAndSetBlock(), err -> doHandleAdTimeout());

    }

    @Override
    public List<ReportingAd> doGetAds() {
        return saAbstractFatAdWrapperList;
    }
}
