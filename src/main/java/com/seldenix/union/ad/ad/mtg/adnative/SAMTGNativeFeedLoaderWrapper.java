/*
 * Drives one MBridge native feed request for a slot and hands the resulting SAMTGNativeFeedAd
 * objects to the feed pipeline. In bidding mode, doFatBidAd runs a bid and keeps its token and
 * response. If the converted price reaches the strategy's max price, it calls doLoadAd.
 * doFatLoadAd loads with bidToken when isBidding() holds, and does a plain load otherwise. Load
 * callbacks fill saAbstractFatAdWrapperList, which doGetAds returns, and route clicks and
 * impressions to the last ad built. Success, failure and timeout paths each run through opWithLock
 * with the base class's test-and-set blocks.
 */
package com.seldenix.union.ad.ad.mtg.adnative;

import android.util.Log;

import com.seldenix.union.ad.ad.mtg.SAMTGUtils;
import com.seldenix.union.ad.common.SACachePool;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.BaseFeedAd;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.ReportingAd;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SAMTGNativeFeedLoaderWrapper extends BaseFeedAd {
    /**
     * The last ad built in onAdLoaded; click and impression callbacks go only to this one.
     */
    private SAMTGNativeFeedAd samtgNativeFeedAd;
    /**
     * Rebuilt on each successful load and returned as is by doGetAds.
     */
    private List<ReportingAd> saAbstractFatAdWrapperList = new ArrayList<>();

    /**
     * Returns null if any step throws, for example when the strategy lacks a slot or host, or when
     * the cached entry is another type.
     */
    public static SAMTGNativeFeedLoaderWrapper getLoader(AdStrategyItem adStrategy) {
        try {
            // For partner id p1 and slot id s9, the key is mtg_n_feed_loader_p1.s9. cacheLoader
            // builds the same format.
            String key = "mtg_n_feed_loader_" + adStrategy.getSlot().getHost().getPartnerId() + "." + adStrategy.getSlot().getId();
            SAMTGNativeFeedLoaderWrapper loader = (SAMTGNativeFeedLoaderWrapper) SACachePool.getInstance().get(key);
            return loader;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Null loaders are ignored and exceptions are swallowed. The entry is kept for 100000L in
     * SACachePool's own units.
     */
    private static void cacheLoader(SAMTGNativeFeedLoaderWrapper loader) {
        if (loader == null) {
            return;
        }
        try {
            String key = "mtg_n_feed_loader_" + loader.getItem().getSlot().getHost().getPartnerId() + "." + loader.getItem().getSlot().getId();
            SACachePool.getInstance().put(key, loader, 100000L);
        } catch (Exception e) {

        }
    }

    /**
     * Passed to MBridge as ad_num in the load properties.
     */
    private static final int AD_NUM = 1;//请求广告条数

    /**
     * Set by a successful bid and passed into each ad for doGetPrice.
     */
    private BidResponsed bidResponse;
    /**
     * Sent to bidLoad when the load runs in bidding mode.
     */
    private String bidToken;//竞价token
    private MBBidNativeHandler bidNativeHandler;
    private MBNativeHandler mNativeHandle;


    @Override
    public void doFatBidAd() {
        // The slot id must hold at least two underscore-separated parts. For "123_456", "123" and
        // "456" become the two MBridge ids; any further parts are ignored.
        String[] ids = getSlotId().split("_");
        if (ids.length < 2) {
            getBidFailureBlock().accept(SAError.INVALID_SLOT_ID_ERROR);
            return;
        }
        BidManager mBidManager = new BidManager(ids[0], ids[1]);
        BidListennning bidListener = new BidListennning() {
            @Override
            public void onFailed(String msg) {
                // Runs under the failure test-and-set block, the same locking used by the timer
                // and the success path.
                SAMTGNativeFeedLoaderWrapper.this.opWithLock(defaultFailureTestAndSetBlock(), () -> {
                    SAError error = new SAError(10904, msg);
                    SAMTGNativeFeedLoaderWrapper.this.doHandleAdError(error, null);
                });
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                SAMTGNativeFeedLoaderWrapper.this.opWithLock(defaultSuccessTestAndSetBlock(), () -> {
                    SAMTGNativeFeedLoaderWrapper.this.bidToken = bidResponsed.getBidToken();
                    SAMTGNativeFeedLoaderWrapper.this.bidResponse = bidResponsed;
                    // Bids below the strategy's max price are rejected with
                    // BIDDING_FLOOR_PRICE_FILTER and no load happens.
                    if (SAMTGUtils.transformPrice(bidResponsed) >= SAMTGNativeFeedLoaderWrapper.this.getItem().getMaxPrice()) {
                        SAMTGNativeFeedLoaderWrapper.this.setStatus(SAAdStatus.Bidding);
                        SAMTGNativeFeedLoaderWrapper.this.reportAdRequestStage();
                        //竞价成功
                        SAMTGNativeFeedLoaderWrapper.this.doLoadAd();
                    } else {
                        SAMTGNativeFeedLoaderWrapper.this.setStatus(SAAdStatus.BidError);
                        SAMTGNativeFeedLoaderWrapper.this.doHandleAdError(SAError.BIDDING_FLOOR_PRICE_FILTER, null);
                    }
                });
            }
        };
        mBidManager.setBidListener(bidListener);
        // The bid timer starts after bid() is called and uses getBidTimeout.
        mBidManager.bid();
        startTimeoutTimer(getBidTimeout(), defaultTimerTestAndSetBlock(), fd -> {
            doHandleAdError(fd, null);
        });
    }

    @Override
    public void doFatLoadAd() {
        // The whole load, including the slot id check, is posted to the main handler.
        YTMainHandlerUtils.safePostAtMainHandler(() -> {
            String[] ids = getSlotId().split("_");
            if (ids.length < 2) {
                getLoadFailureBlock().accept(SAError.INVALID_SLOT_ID_ERROR);
                return;
            }

            // Uses the same two slot id parts as the bid.
            Map<String, Object> properties = MBNativeHandler.getNativeProperties(ids[0], ids[1]);
            properties.put("ad_num", AD_NUM);//请求广告数量
            properties.put("videoSupport", true);

            NativeListener.NativeAdListener adListener = new NativeListener.NativeAdListener() {
                @Override
                public void onAdLoaded(List<Campaign> list, int i) {
                    //广告请求成功回调
                    Log.d("SAMTGNativeFeedLoaderWrapper", "success :" + list.toString());
                    // Clears the list before the lock is taken, so a success that loses the
                    // test-and-set still empties it.
                    SAMTGNativeFeedLoaderWrapper.this.saAbstractFatAdWrapperList.clear();
                    SAMTGNativeFeedLoaderWrapper.this.opWithLock(SAMTGNativeFeedLoaderWrapper.this.defaultSuccessTestAndSetBlock(), () -> {
                        for (Campaign campaign : list) {
                            // Each campaign replaces samtgNativeFeedAd, so with more than one
                            // campaign, only the last gets callbacks.
                            samtgNativeFeedAd = new SAMTGNativeFeedAd(campaign, mNativeHandle, bidNativeHandler, bidResponse);
                            samtgNativeFeedAd.setActivity(getActivity());
                            samtgNativeFeedAd.setMuted(isMuted());
                            setupWrappedAd(samtgNativeFeedAd);
                            SAMTGNativeFeedLoaderWrapper.this.saAbstractFatAdWrapperList.add(samtgNativeFeedAd);
                        }
                        // The response-success stage is reported only when the status is Bidded at
                        // this point.
                        if (getStatus() == SAAdStatus.Bidded) {
                            reportAdResponseSuccessStage();
                        }
                        SAMTGNativeFeedLoaderWrapper.this.doHandleLoaderSuccess();
                    });
                }

                @Override
                public void onAdLoadError(String message) {
                    //广告请求失败回调
                    Log.d("SAMTGNativeFeedLoaderWrapper", " error message:" + message);
                    SAMTGNativeFeedLoaderWrapper.this.opWithLock(SAMTGNativeFeedLoaderWrapper.this.defaultFailureTestAndSetBlock(), () -> {
                        SAError fError = new SAError(1, message);
                        // The response-failure stage is reported only when the status is BidError
                        // at this point.
                        if (getStatus() == SAAdStatus.BidError) {
                            reportAdResponseFailureStage(fError);
                        }
                        SAMTGNativeFeedLoaderWrapper.this.doHandleAdError(fError, null);
                    });
                }

                @Override
                public void onAdClick(Campaign campaign) {
                    // Null until onAdLoaded has built an ad, so early clicks are dropped.
                    if (samtgNativeFeedAd != null) {
                        samtgNativeFeedAd.onClick(campaign);
                    }
                    //广告点击回调
                }

                @Override
                public void onAdFramesLoaded(List<Frame> list) {
                    Log.d("SAMTGNativeFeedLoaderWrapper", "onAdFramesLoaded:" + list);
                }

                @Override
                public void onLoggingImpression(int i) {
                    //广告曝光成功回调
                    if (samtgNativeFeedAd != null) {
                        // The ad decides from its own status whether to fire show and exposure.
                        samtgNativeFeedAd.onLogImpression(i);
                    }
                }
            };
            // Each load creates a new handler. The field is set before loading, so the ads built
            // in onAdLoaded get it.
            if (isBidding()) {
                bidNativeHandler = new MBBidNativeHandler(properties, getActivity());
                bidNativeHandler.setAdListener(adListener);

                bidNativeHandler.bidLoad(bidToken);
            } else {
                mNativeHandle = new MBNativeHandler(properties, getActivity());
                mNativeHandle.setAdListener(adListener);

                mNativeHandle.load();
            }
        });
        // Only plain loads start a load timer here. The timer is started right after posting, not
        // when the posted block runs.
        if (!isBidding()) {
            startTimeoutTimer(getLoadTimeout(), defaultTimerTestAndSetBlock(), timeoutError -> {
                doHandleAdTimeout();
            });
        }
    }

    @Override
    public List<ReportingAd> doGetAds() {
        // Returns the live list, not a copy; the next successful load clears and refills it.
        return saAbstractFatAdWrapperList;
    }
}
