/*
 * Loads Baidu express feed ads for the shared feed flow and wraps each returned response as a
 * separate feed ad. A load creates the native manager, applies an optional bid floor and size,
 * requests ads and starts a timeout. The SDK then answers with a list or with one of two failure
 * callbacks, and each of these runs under opWithLock with the shared test-and-set blocks. Bidding
 * reuses the load path after reporting the request stage.
 */
package com.seldenix.union.ad.ad.baidu;

import com.seldenix.union.ad.model.ReportingAd;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.BaseFeedAd;
import com.seldenix.union.ad.feed.ExpressFeedAd;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.RequestParameters;

import java.util.ArrayList;
import java.util.List;

public class SABaiduFeedAdLoaderWrapper extends BaseFeedAd implements BaiduNativeManager.ExpressAdListener {

    private BaiduNativeManager manager;

    /**
     * Filled by onNativeLoad and returned as it is by doGetAds.
     */
    private List<ReportingAd> ads = new ArrayList<>();

    @Override
    public void doFatBidAd() {
        reportAdRequestStage();
        doFatLoadAd();
    }

    @Override
    public void doFatLoadAd() {
        manager = new BaiduNativeManager(getActivity(), getSlotId());
        // The floor is sent only while bidding with a positive max price; the int cast truncates,
        // so 12.9 becomes 12.
        if (isBidding() && getItem().getMaxPrice() > 0) {
            manager.setBidFloor((int)getItem().getMaxPrice());
        }
        RequestParameters.Builder builder = new RequestParameters.Builder();
        // Width and height are set separately and only when positive, so a zero or negative
        // dimension is never passed to the builder.
        if (getAdSize() != null) {
            if (getAdSize().getWidth() > 0) {
                builder.setWidth(getAdSize().getWidth());
            }
            if (getAdSize().getHeight() > 0) {
                builder.setHeight(getAdSize().getHeight());
            }
        }
        RequestParameters adRequestParam = builder.build();
        manager.loadExpressAd(adRequestParam, this);
        startTimeoutTimer(isBidding() ? getBidTimeout() : getLoadTimeout(), defaultTimerTestAndSetBlock(), e -> doHandleAdTimeout());
    }

    @Override
    public List<ReportingAd> doGetAds() {
        return ads;
    }

    @Override
    public void onNativeLoad(List<ExpressResponse> list) {
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            // Caps the result at the load count: with five responses and a count of three, only
            // the first three are wrapped; a shorter list is used whole.
            List<ExpressResponse> candidates = list.size() >= getLoadCount() ? list.subList(0, getLoadCount()) : list;
            for (ExpressResponse expressResponse : candidates) {
                ExpressFeedAd ad = new SABaiduFeedAdWrapper(expressResponse);
                ad.setActivity(getActivity());
                ad.setMuted(isMuted());
                // Activity and muting are copied onto each child before setupWrappedAd, so every
                // wrapped ad carries the loader's settings.
                setupWrappedAd(ad);
                ads.add(ad);
            }
            if (getStatus() == SAAdStatus.Bidded) {
                reportLoaderAdResponseSuccessStage(ads);
            }
            doHandleLoaderSuccess();
        });
    }

    @Override
    public void onNativeFail(int code, String message) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError error = new SAError(code, message);
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            doHandleAdError(error, null);
        });
    }

    @Override
    public void onNoAd(int code, String message) {
        // No fill is handled the same way as a failure, with the SDK's own code and message.
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError error = new SAError(code, message);
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            doHandleAdError(error, null);
        });
    }

    @Override
    public void onVideoDownloadFailed() {

    }

    @Override
    public void onVideoDownloadSuccess() {

    }

    @Override
    public void onLpClosed() {

    }
}
