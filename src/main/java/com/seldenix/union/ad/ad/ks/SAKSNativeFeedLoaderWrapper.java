/*
 * Requests native feed ads for this loader's slot from the KsAdSDK load manager and holds them as
 * ReportingAd wrappers. doFatBidAd reports the request stage and then takes the same path as
 * doFatLoadAd, which issues the request and arms a timeout timer. The SDK error, SDK success and
 * timer callbacks each run their outcome through opWithLock with their own test-and-set block, and
 * the list filled on success is what doGetAds returns.
 */
package com.seldenix.union.ad.ad.ks;

import android.util.Log;

import com.seldenix.union.ad.ad.ks.adnative.SAKSNativeFeedAd;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.BaseFeedAd;
import com.seldenix.union.ad.feed.NativeFeedAd;
import com.seldenix.union.ad.model.ReportingAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.List;

public class SAKSNativeFeedLoaderWrapper extends BaseFeedAd {

    /**
     * Passed to adNum, so each request asks for one ad.
     */
    private static final int AD_COUNT = 1;

    /**
     * The success callback refills this list, and doGetAds returns this same list instance.
     */
    private List<ReportingAd> saAbstractFatAdWrapperList = new ArrayList<>();

    @Override
    public void doFatBidAd() {
        reportAdRequestStage();
        doFatLoadAd();
    }

    @Override
    public void doFatLoadAd() {
        KsScene scene = new KsScene.Builder(Long.parseLong(getSlotId())).adNum(AD_COUNT).build();

        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int error, String message) {
                Log.d("SAKSNativeFeedLoaderWrapper", "onError :" + message + " code :" + error);
                opWithLock(defaultFailureTestAndSetBlock(), () -> {
                    SAError taError = new SAError(error, message);
                    // The response failure stage is reported only when the status is BidError;
                    // plain loads go straight to error handling.
                    if (getStatus() == SAAdStatus.BidError) {
                        reportAdResponseFailureStage(taError);
                    }
                    doHandleAdError(taError, null);
                });
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> ksNativeAdList) {

                Log.d("SAKSNativeFeedLoaderWrapper", "success :" + ksNativeAdList.toString());

                // Emptied on each success callback so the list holds only wrappers from the latest
                // response.
                saAbstractFatAdWrapperList.clear();

                opWithLock(defaultSuccessTestAndSetBlock(), () -> {
                    NativeFeedAd saNativeFeedAd;
                    for (KsNativeAd ksNativeAd : ksNativeAdList) {
                        // Each wrapper takes this loader's activity and mute flag, then passes
                        // through setupWrappedAd before joining the list.
                        saNativeFeedAd = new SAKSNativeFeedAd(ksNativeAd);
                        saNativeFeedAd.setActivity(getActivity());
                        saNativeFeedAd.setMuted(isMuted());
                        setupWrappedAd(saNativeFeedAd);
                        saAbstractFatAdWrapperList.add(saNativeFeedAd);
                    }
                    if (getStatus() == SAAdStatus.Bidded) {

                        reportLoaderAdResponseSuccessStage(saAbstractFatAdWrapperList);
                    }
                    doHandleLoaderSuccess();
                });
            }
        });
        // 显式设置超时
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), (error) -> {
            // The timer delay is the bid timeout when bidding and the load timeout otherwise.
            doHandleAdTimeout();
        });
    }

    @Override
    public List<ReportingAd> doGetAds() {
        return saAbstractFatAdWrapperList;
    }
}
