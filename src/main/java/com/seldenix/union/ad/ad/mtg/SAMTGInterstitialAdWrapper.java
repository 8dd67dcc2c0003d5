/*
 * Runs one MBridge interstitial through the framework's InterstitialAd flow: optional bid, load,
 * readiness check, show and display events. doBidAd gets a bid through BidManager and continues to
 * doLoadAd only when the converted price reaches the item's max price. doLoadAd creates either a
 * bid or a non-bid interstitial handler on the main thread and loads by token or plainly.
 * isBidding() must give the same answer in load, ready and show, because each path uses only one
 * of the two handler fields. Load results arrive through the NewInterstitialListener methods, and
 * show, click and close events are passed on only in the matching play states.
 */
package com.seldenix.union.ad.ad.mtg;

import android.app.Activity;

import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.interstitial.InterstitialAd;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class SAMTGInterstitialAdWrapper extends InterstitialAd implements NewInterstitialListener {

    /**
     * Only one of these two handlers is created, chosen by isBidding() when doLoadAd runs; the
     * other stays null.
     */
    private MBNewInterstitialHandler interstitialHandler;
    private MBBidNewInterstitialHandler bidInterstitialHandler;

    /**
     * Bid data kept from a successful bid; doGetPrice and the win notice sent before showing both
     * read it.
     */
    private BidResponsed bidResponse;
    private String bidToken;

    @Override
    public void doBidAd() {
        // The slot id needs at least two underscore-separated parts for the two SDK ids; an id
        // with fewer parts fails immediately with INVALID_SLOT_ID_ERROR.
        String[] adIds = getSlotId().split("_");
        if (adIds.length < 2) {
            getBidFailureBlock().accept(SAError.INVALID_SLOT_ID_ERROR);
            return;
        }

        BidManager bidManager = new BidManager(adIds[0], adIds[1]);
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String s) {
                opWithLock(defaultFailureTestAndSetBlock(), () -> {
                    SAError opError = new SAError(10904, s);
                    doHandleAdError(opError, null);
                });
            }
            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                opWithLock(defaultSuccessTestAndSetBlock(), () -> {
                    bidToken = bidResponsed.getBidToken();
                    bidResponse = bidResponsed;
                    float bidPrice = SAMTGUtils.transformPrice(bidResponsed);
                    // An equal price passes; a lower one sets BidError and fails with
                    // BIDDING_FLOOR_PRICE_FILTER.
                    if (bidPrice >= getItem().getMaxPrice()) {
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
        // Bid timer expiry is handled as a timeout through doHandleAdTimeout, not as an ad error
        // as in the feed loader.
        startTimeoutTimer(getBidTimeout(), defaultTimerTestAndSetBlock(), e -> doHandleAdTimeout());
    }

    @Override
    public void doLoadAd() {
        String[] adIds = getSlotId().split("_");
        if (adIds.length < 2) {
            getLoadFailureBlock().accept(SAError.INVALID_SLOT_ID_ERROR);
            return;
        }

        // Handlers are created and loaded on the main thread; the bidding path loads with the
        // token saved by doBidAd, so the bid must have succeeded first.
        YTMainHandlerUtils.safePostAtMainHandler(() -> {
            if (isBidding()) {
                bidInterstitialHandler = new MBBidNewInterstitialHandler(adIds[0], adIds[1]);
                if (isMuted()) {
                    bidInterstitialHandler.playVideoMute(1);
                } else {
                    bidInterstitialHandler.playVideoMute(2);
                }
                bidInterstitialHandler.setInterstitialVideoListener(this);
                bidInterstitialHandler.loadFromBid(bidToken);
            } else {
                interstitialHandler = new MBNewInterstitialHandler(adIds[0], adIds[1]);
                if (isMuted()) {
                    interstitialHandler.playVideoMute(1);
                } else {
                    interstitialHandler.playVideoMute(2);
                }
                interstitialHandler.setInterstitialVideoListener(this);
                interstitialHandler.load();
            }
        });

        // Only non-bidding loads start a load timer here.
        if (!isBidding()) {
            startTimeoutTimer(getLoadTimeout(), defaultTimerTestAndSetBlock(), e -> doHandleAdTimeout());
        }
    }

    /**
     * Requires bidResponse from a successful bid; e.g. a price of 1.5 in a currency other than USD
     * leaves rmbCpm at 1.5.
     */
    @Override
    public AdPrice doGetPrice() {
        // The price string is parsed as a float CPM; the bid goes in cents (transformPrice), and
        // rmbCpm is multiplied by 6.8 only for USD, e.g. 2.0 USD gives 1360 and 13.6.
        float cpm = Float.parseFloat(bidResponse.getPrice());
        float rmbCpm = cpm;
        if ("usd".equalsIgnoreCase(bidResponse.getCur())) {
            rmbCpm = SAMTGHostDelegate.SA_USD_2_RMB_RATE * cpm;
        }
        return new AdPrice(SAMTGUtils.transformPrice(bidResponse), rmbCpm);
    }

    @Override
    public boolean ready() {
        // Ready only when the base class agrees and the handler for the current mode reports
        // ready; that handler is assigned on the main thread in doLoadAd, so loading must have
        // started first.
        boolean myReady = false;
        if (isBidding()) {
            myReady = bidInterstitialHandler.isBidReady();
        } else {
            myReady = interstitialHandler.isReady();
        }
        return super.ready() && myReady;
    }

    @Override
    public void doShowAtActivity(Activity activity) {
        if (isBidding()) {
            // In bidding mode the win notice is sent to the SDK before the ad is shown.
            bidResponse.sendWinNotice(YTApplicationUtils.getInstance().getContext());
            bidInterstitialHandler.showFromBid();
        } else {
            interstitialHandler.show();
        }
    }

    @Override
    public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
        // Load success is reported as a response stage only when the status is Bidded, and is then
        // handled as ad success.
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }
            doHandleAdSuccess();
        });
    }

    @Override
    public void onResourceLoadFail(MBridgeIds mBridgeIds, String s) {
        opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError opError = new SAError(1, s);
            doHandleAdError(opError, null);
        });
    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        // Show and exposure fire together only on the step from WillPlay to Played, so a repeated
        // onAdShow is ignored.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_InterstitialDidShow();
            getInteractionListener().sa_InterstitialDidExposure();
        }
    }

    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        // Close, like click, is forwarded only after the ad has reached Played.
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidClose();
        }
    }

    /**
     * Video-complete, reward-close, end-card and campaign-load events are not acted on.
     */
    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String s) {
        // A show failure while in WillPlay or Played moves the status to PlayError and reports an
        // SAError with the SDK message; in any other state it is ignored.
        if (getStatus() == SAAdStatus.WillPlay || getStatus() == SAAdStatus.Played) {
            setStatus(SAAdStatus.PlayError);
            getInteractionListener().sa_InterstitialShowFail(new SAError(2, s));
        }
    }

    @Override
    public void onAdClicked(MBridgeIds mBridgeIds) {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidClick();
        }
    }

    @Override
    public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {

    }
}
