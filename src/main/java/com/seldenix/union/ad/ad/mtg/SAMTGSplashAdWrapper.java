/*
 * Connects the MBridge splash SDK to the framework's splash base class through one handler that
 * serves as both load and show listener. In bidding mode a BidManager prices the slot first, and
 * the wrapper preloads by token only if the price reaches the item's max price. Otherwise it
 * preloads directly. Load results go through opWithLock, while show callbacks are filtered by
 * status. The SDK handler is destroyed after a load failure, a show failure or a dismissal.
 */
package com.seldenix.union.ad.ad.mtg;

import android.view.ViewGroup;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.splash.SplashAd2;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;

public class SAMTGSplashAdWrapper extends SplashAd2 implements MBSplashLoadListener, MBSplashShowListener {
    /**
     * Written on bid success and read when loading, pricing, checking readiness and showing in
     * bidding mode.
     */
    private BidResponsed bidResponse = null;
    private String bidToken = null;

    /**
     * This is set on the main thread at the end of doLoadAd's posted task, so it stays null until
     * that task runs.
     */
    private MBSplashHandler mbSplashHandler = null;

    @Override
    public void onLoadSuccessed(MBridgeIds mBridgeIds, int i) {
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            // 首次渲染成功时上报
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }

            doHandleAdSuccess();
        });
    }

    @Override
    public void onLoadFailed(MBridgeIds mBridgeIds, String s, int i) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            // The SDK's own error code and message are passed through, unlike the fixed code 10904
            // used for bid failures.
            SAError error = new SAError(i, s);
            doHandleAdError(error, null);
        });

        // destroyAd runs after the locked block, whether or not that block handled the failure.
        destroyAd();
    }

    @Override
    public void onShowSuccessed(MBridgeIds mBridgeIds) {
        // The WillPlay check stops a repeated show callback from reporting show and exposure
        // twice.
        if (getStatus() == SAAdStatus.WillPlay) {

            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_splashDidShow();
            getInteractionListener().sa_splashDidExposure();
        }
    }

    @Override
    public void onShowFailed(MBridgeIds mBridgeIds, String s) {
        if (getStatus() == SAAdStatus.WillPlay || getStatus() == SAAdStatus.Played) {
            setStatus(SAAdStatus.PlayError);

            // Show failures use code 0.
            SAError error = new SAError(0, s);
            getInteractionListener().sa_splashShowFail(error);
        }

        // The handler is destroyed even when the status check above ignored the failure.
        destroyAd();
    }

    @Override
    public void onAdClicked(MBridgeIds mBridgeIds) {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_splashDidClick();
        }
    }

    @Override
    public void onDismiss(MBridgeIds mBridgeIds, int i) {
        // Dismissal reports time over whatever the status is, and then releases the handler.
        getInteractionListener().sa_splashDidTimeOver();
        destroyAd();
    }

    @Override
    public void onAdTick(MBridgeIds mBridgeIds, long millisUntilFinished) {
        if (getStatus() == SAAdStatus.Played) {
            // Forwards the remaining milliseconds only while the ad is in Played.
            getInteractionListener().sa_splashLifeTime(millisUntilFinished);
        }
    }

    @Override
    public void isSupportZoomOut(MBridgeIds mBridgeIds, boolean isSupport) {

    }

    @Override
    public void onZoomOutPlayStart(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onZoomOutPlayFinish(MBridgeIds mBridgeIds) {

    }

    @Override
    public void doBidAd() {
        // Slot ids are appId_adId, so "123_456" gives "123" and "456". A value with no underscore
        // fails the bid before any request.
        String[] props = getSlotId().split("_");

        if (props.length < 2) {
            getBidFailureBlock().accept(SAError.INVALID_SLOT_ID_ERROR);
            return;
        }

        String appId = props[0];
        String adId = props[1];

        // 竞价
        BidManager bidManager = new BidManager(appId, adId);
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String msg) {
                opWithLock(defaultFailureTestAndSetBlock(), () -> {
                    SAError error = new SAError(10904, msg);
                    doHandleAdError(error, null);
                });
            }

            @Override
            public void onSuccessed(BidResponsed bidResponse) {
                opWithLock(defaultSuccessTestAndSetBlock(), () -> {
                    bidToken = bidResponse.getBidToken();
                    SAMTGSplashAdWrapper.this.bidResponse = bidResponse;
                    // The comparison is in cents. A "2.0" USD bid gives 1360, which passes a max
                    // price of 1360 but not one of 1400.
                    if (SAMTGUtils.transformPrice(bidResponse) >= getItem().getMaxPrice()) {
                        setStatus(SAAdStatus.Bidding);
                        reportAdRequestStage();
                        doLoadAd();
                    } else {
                        setStatus(SAAdStatus.BidError);
                        doHandleAdError(SAError.BIDDING_FLOOR_PRICE_FILTER, null);
                    }
                });
            }
        });
        bidManager.bid();

        // 设置竞价超时定时器
        startTimeoutTimer(getBidTimeout(), defaultTimerTestAndSetBlock(), (__) -> {
            // The bid timer starts after bid() and reports a timeout through the base class.
            doHandleAdTimeout();
        });
    }

    @Override
    public void doLoadAd() {
        String[] props = getSlotId().split("_");

        if (props.length < 2) {
            // The slot id rule is the same as for bidding, but here the failure goes to the load
            // failure block.
            getLoadFailureBlock().accept(SAError.INVALID_SLOT_ID_ERROR);
            return;
        }

        String appId = props[0];
        String adId = props[1];

        YTMainHandlerUtils.safePostAtMainHandler(() -> {
            MBSplashHandler splashHandler = new MBSplashHandler(appId, adId);
            // 设置加载超时
            splashHandler.setLoadTimeOut(getLoadTimeout());
            splashHandler.setSplashLoadListener(SAMTGSplashAdWrapper.this);
            splashHandler.setSplashShowListener(SAMTGSplashAdWrapper.this);

            if (isBidding()) {
                // Preloads with the token saved by the successful bid.
                splashHandler.preLoadByToken(bidToken);
            } else {
                splashHandler.preLoad();
            }

            // The field is set only after the listeners are attached and preloading has started.
            mbSplashHandler = splashHandler;
        });

        if (!isBidding()) {
            // 设置加载超时定时器
            startTimeoutTimer(getLoadTimeout(), defaultTimerTestAndSetBlock(), (__) -> {
                doHandleAdTimeout();
            });
        }
    }

    @Override
    public AdPrice doGetPrice() {
        // Needs a successful bid first. The bid goes in cents. Example: "2.0" in USD gives (1360, 13.6).
        float price = Float.parseFloat(bidResponse.getPrice());
        // The second AdPrice value is the SDK price without the ×100 step, while the first is the
        // cents figure from transformPrice.
        float convertedPrice = price;
        if ("usd".equalsIgnoreCase(bidResponse.getCur())) {
            convertedPrice *= 6.8f;
        }

        return new AdPrice(SAMTGUtils.transformPrice(bidResponse), convertedPrice);
    }

    @Override
    public boolean ready() {
        // A null activity counts as not destroyed, so readiness then depends only on the base
        // class and SDK checks.
        boolean activityDestroyed = getActivity() != null ? getActivity().isDestroyed() : false;
        // In bidding mode the SDK is asked whether the ad for the saved token is ready.
        return super.ready() && (isBidding() ? mbSplashHandler.isReady(bidToken) : mbSplashHandler.isReady()) && !activityDestroyed;
    }

    @Override
    public void doShowInContainer(ViewGroup container) {
        if (isBidding()) {
            // In bidding mode the win notice is sent before the ad is shown in the container.
            bidResponse.sendWinNotice(YTApplicationUtils.getInstance().getContext());
            mbSplashHandler.show(container, bidToken);
        } else {
            mbSplashHandler.show(container);
        }
    }

    private void destroyAd() {
        // The check is needed because failure or dismissal may arrive before doLoadAd's
        // main-thread task has set the handler.
        if (mbSplashHandler != null) {
            mbSplashHandler.onDestroy();
        }
    }
}
