/*
 * Loads GDT unified native feed ads, turns each returned item into a SAGDTNativeFeedAd and keeps
 * the results in a list that doGetAds hands back. doFatBidAd reports the request stage and then
 * runs the same load path as a plain load. doFatLoadAd creates the SDK loader with a listener,
 * asks for AD_COUNT ads and starts a timeout timer. The SDK's success and no-ad callbacks and the
 * timer each end in one of the base class handlers.
 */
package com.seldenix.union.ad.ad.gdt;

import android.util.Log;

import com.seldenix.union.ad.ad.gdt.adnative.SAGDTNativeFeedAd;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.BaseFeedAd;
import com.seldenix.union.ad.model.ReportingAd;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class SAGDTNativeFeedAdLoaderWrapper extends BaseFeedAd {
    private NativeUnifiedAD nativeUnifiedAD;
    /**
     * Filled by onADLoaded and returned as is by doGetAds, without a copy.
     */
    private List<ReportingAd> saAbstractFatAdWrapperList = new ArrayList<>();

    private static final int AD_COUNT = 1;

    @Override
    public void doFatBidAd() {
        reportAdRequestStage();
        doFatLoadAd();

    }

    @Override
    public void doFatLoadAd() {
         nativeUnifiedAD = new NativeUnifiedAD(getActivity(), getSlotId(), new NativeADUnifiedListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.d("SAGDTNativeFeedAdLoaderWrapper","error :"+ adError.getErrorMsg());
                opWithLock(defaultFailureTestAndSetBlock(), () -> {
                    SAError saError = new SAError(adError.getErrorCode(), adError.getErrorMsg());
                    // The response failure is reported only when the status is BidError at this
                    // point; doHandleAdError runs in every case, with no extra callback.
                    if (getStatus() == SAAdStatus.BidError) {
                        reportAdResponseFailureStage(saError);
                    }
                    doHandleAdError(saError, null);
                });
            }


            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                Log.d("SAGDTNativeFeedAdLoaderWrapper","success :"+ list.toString());
                // The list is cleared before the lock is taken, so a repeat delivery replaces the
                // ads rather than appending to them. An empty list from the SDK still leads to
                // doHandleLoaderSuccess, with no ads.
                saAbstractFatAdWrapperList.clear();
                opWithLock(defaultSuccessTestAndSetBlock(), () -> {
                    for (NativeUnifiedADData data : list) {
                        SAGDTNativeFeedAd adWrapper = new SAGDTNativeFeedAd(data);
                        adWrapper.setActivity(getActivity());
                        adWrapper.setMuted(isMuted());
                        setupWrappedAd(adWrapper);
                        saAbstractFatAdWrapperList.add(adWrapper);
                    }
                    SAAdStatus status = getStatus();
                    if (status == SAAdStatus.Bidded) {
                        reportLoaderAdResponseSuccessStage(saAbstractFatAdWrapperList);
                    }
                    doHandleLoaderSuccess();
                });
            }

        });

        nativeUnifiedAD.loadData(AD_COUNT);
        // Bidding uses the bid timeout and a plain load uses the load timeout.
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
    public List<ReportingAd> doGetAds() {
        return saAbstractFatAdWrapperList;
    }

}
