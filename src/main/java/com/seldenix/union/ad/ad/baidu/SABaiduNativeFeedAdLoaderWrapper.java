/*
 * Loads Baidu native feed ads through BaiduNativeManager and turns each returned NativeResponse
 * into an SABaiduNativeFeedAdWrapper. doFatBidAd reports the request stage and then takes the same
 * path as doFatLoadAd, which starts the request and a timeout timer. On success the wrapped ads
 * are appended to a list that doGetAds exposes. The failure and no-ad callbacks both build an
 * SAError from Baidu's code and message and hand it to the shared error handling.
 */
package com.seldenix.union.ad.ad.baidu;

import android.util.Log;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.BaseFeedAd;
import com.seldenix.union.ad.feed.NativeFeedAd;
import com.seldenix.union.ad.model.ReportingAd;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;

import java.util.ArrayList;
import java.util.List;

public class SABaiduNativeFeedAdLoaderWrapper extends BaseFeedAd implements BaiduNativeManager.FeedAdListener {


    private BaiduNativeManager manager;
    /**
     * Filled by onNativeLoad; doGetAds returns this same list rather than a copy, so callers see
     * the ads added here.
     */
    private List<ReportingAd> ads = new ArrayList<>();


    public SABaiduNativeFeedAdLoaderWrapper() {
        super();
    }

    @Override
    public void doFatBidAd() {
        reportAdRequestStage();
        doFatLoadAd();
    }

    @Override
    public void doFatLoadAd() {
        // The manager is built with the activity the slot delegate set, so setActivity has to be
        // called before the load starts.
        manager = new BaiduNativeManager(this.getActivity(), this.getSlotId());
        if (isBidding() && getItem().getMaxPrice() > 0) {
            manager.setBidFloor((int) getItem().getMaxPrice());
        }
        // The request goes out with default parameters, since the builder is given no options.
        RequestParameters requestParameters = new RequestParameters.Builder().build();
        manager.loadFeedAd(requestParameters, this);
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(),
                defaultTimerTestAndSetBlock(),
                sender -> doHandleAdTimeout());
    }

    @Override
    public List<ReportingAd> doGetAds() {
        return this.ads;
    }

    @Override
    public void onNativeLoad(List<NativeResponse> list) {
        Log.d("SABaiduNativeFeedAdLoaderWrapper", "success :" + list.toString());
        opWithLock(
                defaultSuccessTestAndSetBlock(), () -> {
                    // Each wrapped ad takes the loader's activity and mute setting and goes
                    // through setupWrappedAd before joining the list, which keeps Baidu's order.
                    for (NativeResponse response : list) {
                        NativeFeedAd ad = new SABaiduNativeFeedAdWrapper(response);
                        ad.setActivity(getActivity());
                        ad.setMuted(isMuted());
                        setupWrappedAd(ad);
                        ads.add(ad);
                    }
                    // The bidding success report is sent only in Bidded status, and only after the
                    // loop, so it covers every wrapped ad.
                    if (getStatus() == SAAdStatus.Bidded) {
                        reportLoaderAdResponseSuccessStage(ads);
                    }
                    doHandleLoaderSuccess();
                }
        );
    }

    @Override
    public void onNativeFail(int code, String errStr) {
        opWithLock(
                defaultFailureTestAndSetBlock(),
                () -> {
                    SAError error = new SAError(code, errStr);
                    if (getStatus() == SAAdStatus.BidError) {
                        reportAdResponseFailureStage(error);
                    }
                    doHandleAdError(error, null);
                }
        );
    }

    @Override
    public void onNoAd(int code, String errStr) {
        // A no-ad result is handled exactly like onNativeFail, with Baidu's code and message kept
        // in the SAError.
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError error = new SAError(code, errStr);
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            doHandleAdError(error, null);
        });
    }

    @Override
    public void onVideoDownloadSuccess() {
        Log.d("SABaiduNativeFeedAd", "onVideoDownloadSuccess");
    }

    @Override
    public void onVideoDownloadFailed() {
        Log.d("SABaiduNativeFeedAd", "onVideoDownloadFailed");
    }

    @Override
    public void onLpClosed() {
        Log.d("SABaiduNativeFeedAd", "onLpClosed");
    }

}
