/*
 * Connects the MBridge reward video SDK to the framework's reward ad base class. In bidding mode a
 * BidManager fetches a price first, and the wrapper keeps the token and response. It loads with
 * that token only if the price reaches the item's max price. Otherwise it loads directly. SDK load
 * results pass through opWithLock with the base class's default test-and-set blocks. Show
 * callbacks reach the interaction listener only when the status permits, and they move WillPlay to
 * Played or PlayError.
 */
package com.seldenix.union.ad.ad.mtg;

import android.app.Activity;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.reward.RewardVideoAd2;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.video.bt.module.b.g;

public class SAMTGRewardVideoAdWrapper extends RewardVideoAd2 implements g {
    /**
     * The bid success callback writes bidResponse and bidToken. Later, loading, pricing and show
     * read them.
     */
    private BidResponsed bidResponse = null;
    private String bidToken = null;

    /**
     * Each load creates only one of these two handlers, chosen by isBidding(), and ready() and
     * doShow() read that same one.
     */
    private MBBidRewardVideoHandler bidAd = null;
    private MBRewardVideoHandler ad = null;

    @Override
    public void onLoadSuccess(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            // 首次渲染成功时上报
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }

            doHandleAdSuccess();
        });
    }

    @Override
    public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorMessage) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            // Load failures carry code 1, show failures carry 2 and bid failures carry 10904.
            SAError error = new SAError(1, errorMessage);
            doHandleAdError(error, null);
        });
    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        // The WillPlay check stops a repeated show callback from reporting show and exposure
        // twice.
        if (getStatus() == SAAdStatus.WillPlay) {

            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_rewardVideoDidShow();
            getInteractionListener().sa_rewardVideoDidExposure();
        }
    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String errorMessage) {
        // Failures are forwarded only while the ad is about to play or is playing. Any other
        // status drops them.
        if (getStatus() == SAAdStatus.WillPlay || getStatus() == SAAdStatus.Played) {
            setStatus(SAAdStatus.PlayError);

            SAError error = new SAError(2, errorMessage);
            getInteractionListener().sa_rewardVideoShowFail(error);
        }
    }

    @Override
    public void onVideoAdClicked(MBridgeIds mBridgeIds) {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidClick();
        }
    }

    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidPlayFinish();
        }
    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        if (getStatus() == SAAdStatus.Played) {

            // Reward effectiveness comes from the SDK's complete-view flag and is reported before
            // the close event.
            getInteractionListener().sa_rewardVideoDidRewardEffective(rewardInfo.isCompleteView());
            getInteractionListener().sa_rewardVideoDidClose();
        }
    }

    @Override
    public void doBidAd() {
        // Slot ids take the form appId_adId, so "123_456" gives appId "123" and adId "456". Any
        // parts after the second are ignored.
        String[] props = getSlotId().split("_");

        // A slot id with no underscore fails the bid at once, before any bid request or timer is
        // started.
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
                    SAMTGRewardVideoAdWrapper.this.bidResponse = bidResponse;
                    // Both sides use the cents unit of transformPrice. A "2.0" USD bid gives 1360,
                    // which passes a max price of 1360 but not one of 1400.
                    if (SAMTGUtils.transformPrice(bidResponse) >= getItem().getMaxPrice()) {
                        setStatus(SAAdStatus.Bidding);
                        reportAdRequestStage();
                        // doLoadAd starts no load timer of its own when isBidding() is true. On
                        // that path, only the bid timer set below guards the request.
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
            // This fires after getBidTimeout() and reports the timeout through the base class.
            doHandleAdTimeout();
        });
    }

    @Override
    public void doLoadAd() {
        String[] props = getSlotId().split("_");

        // The slot id rule is the same as for bidding, but here the failure goes to the load
        // failure block.
        if (props.length < 2) {
            getLoadFailureBlock().accept(SAError.INVALID_SLOT_ID_ERROR);
            return;
        }

        String appId = props[0];
        String adId = props[1];

        // SDK handlers are created and loaded on the main thread, so bidAd and ad are set only
        // once the posted task has run.
        YTMainHandlerUtils.safePostAtMainHandler(() -> {
            // 1: muted, 2: not muted
            if (isBidding()) {
                bidAd = new MBBidRewardVideoHandler(appId, adId);
                bidAd.playVideoMute(isMuted() ? 1 : 2);
                bidAd.setRewardVideoListener(SAMTGRewardVideoAdWrapper.this);
                // Loads with the token saved by the successful bid.
                bidAd.loadFromBid(bidToken);
            } else {
                ad = new MBRewardVideoHandler(appId, adId);
                ad.playVideoMute(isMuted() ? 1 : 2);
                ad.setRewardVideoListener(SAMTGRewardVideoAdWrapper.this);
                ad.load();
            }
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
        // Needs a successful bid first, since bidResponse is only set there. The bid goes in cents.
        // Example: "2.0" in USD gives (1360, 13.6).
        float price = Float.parseFloat(bidResponse.getPrice());
        // The second AdPrice value is the SDK price without the ×100 step, while the first value
        // is the cents figure.
        float convertedPrice = price;
        if ("usd".equalsIgnoreCase(bidResponse.getCur())) {
            convertedPrice *= 6.8f;
        }

        return new AdPrice(SAMTGUtils.transformPrice(bidResponse), convertedPrice);
    }

    @Override
    public boolean ready() {
        boolean _ready = false;
        if(isBidding()){
            // Queries whichever handler doLoadAd created for the current mode.
            _ready = bidAd.isBidReady();
        }else{
            _ready = ad.isReady();
        }
        return super.ready() && _ready;
    }

    @Override
    public void doShow(Activity activity) {
        if (isBidding()) {
            // In bidding mode, each show sends the win notice before the ad is shown.
            bidResponse.sendWinNotice(YTApplicationUtils.getInstance().getContext());
            bidAd.showFromBid();
        } else {
            ad.show();
        }
    }
}
