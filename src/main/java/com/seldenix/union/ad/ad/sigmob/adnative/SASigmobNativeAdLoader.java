/*
 * Loads a batch of Sigmob native ads and turns each one into a SASigmobNativeFeedAd for the
 * BaseFeedAd list flow. doFatLoadAd sends one WindNativeUnifiedAd request with a listener and arms
 * a timeout. The error, load and timeout outcomes each go through the base class's test-and-set
 * blocks. On success the wrapped ads, each given this loader's activity and mute setting, are kept
 * in the list that doGetAds returns.
 */
package com.seldenix.union.ad.ad.sigmob.adnative;

import android.util.Log;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.BaseFeedAd;
import com.seldenix.union.ad.model.ReportingAd;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.natives.WindNativeAdData;
import com.sigmob.windad.natives.WindNativeAdRequest;
import com.sigmob.windad.natives.WindNativeUnifiedAd;

import java.util.ArrayList;
import java.util.List;

public class SASigmobNativeAdLoader extends BaseFeedAd {
    /**
     * Created on the first load and reused by later loads on this loader.
     */
    private WindNativeUnifiedAd windNativeUnifiedAd;
    /**
     * Null until the first successful load. Later successes clear and refill this same list, so a
     * reference obtained from doGetAds sees the replacement.
     */
    private List<ReportingAd> saSigmobNativeFeedAdList;

    @Override
    public void doFatBidAd() {
        reportAdRequestStage();
        doFatLoadAd();
    }

    @Override
    public void doFatLoadAd() {
        if (windNativeUnifiedAd == null) {
            WindNativeAdRequest request = new WindNativeAdRequest(
                    getSlotId(), // 广告位ID
                    null,
                    1,
                    null
            );
            windNativeUnifiedAd = new WindNativeUnifiedAd(request);
        }

        // A new listener is set on every load, replacing the one from an earlier call on the
        // reused unified ad.
        windNativeUnifiedAd.setNativeAdLoadListener(new WindNativeUnifiedAd.WindNativeAdLoadListener() {
            @Override
            public void onAdError(WindAdError error, String placementId) {
                Log.d("SASigmobNativeAdLoader","error code :" + error.getErrorCode() + " error message:" + error.getMessage() + placementId);
                opWithLock(defaultFailureTestAndSetBlock(), () -> {
                    SAError saError = new SAError(error.getErrorCode(), error.getMessage());
                    // The response-failure stage is reported only on the bidding path, where the
                    // status is BidError.
                    if (getStatus() == SAAdStatus.BidError) {
                        reportAdResponseFailureStage(saError);
                    }
                    doHandleAdError(saError, null);
                });
            }

            @Override
            public void onAdLoad(List<WindNativeAdData> advertisers, String placementId) {
                Log.d("SASigmobNativeAdLoader","success :" + advertisers.toString() + placementId);
                opWithLock(defaultSuccessTestAndSetBlock(), () -> {
                    if (saSigmobNativeFeedAdList == null) {
                        saSigmobNativeFeedAdList = new ArrayList<>();
                    }
                    saSigmobNativeFeedAdList.clear();
                    for (WindNativeAdData windNativeAdData : advertisers) {
                        SASigmobNativeFeedAd feedAd = new SASigmobNativeFeedAd(windNativeAdData);
                        // Every ad in the batch gets the unified ad's single eCPM, so all of them
                        // share one price.
                        feedAd.setEcpm(windNativeUnifiedAd.getEcpm());
                        feedAd.setActivity(getActivity());
                        feedAd.setMuted(isMuted());
                        setupWrappedAd(feedAd);
                        saSigmobNativeFeedAdList.add(feedAd);
                    }

                    // Success is reported with the list only on the bidding path, where the status
                    // is Bidded.
                    if (getStatus() == SAAdStatus.Bidded) {
                        reportLoaderAdResponseSuccessStage(saSigmobNativeFeedAdList);
                    }
                    doHandleLoaderSuccess();
                });
            }
        });
        windNativeUnifiedAd.loadAd();
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(),
                defaultTimerTestAndSetBlock(),
                i -> doHandleAdTimeout());
    }

    @Override
    public List<ReportingAd> doGetAds() {
        // Returns the live list, or null if no load has succeeded yet.
        return saSigmobNativeFeedAdList;
    }
}
