/*
 * Runs an MBridge banner through bidding and loading. doBidAd requests a bid for the slot and size
 * and stores the token and response. It calls doLoadAd only if the bid meets the item's max price.
 * doLoadAd builds an MBBannerView on the main thread inside a BannerLayout and loads it from the
 * bid token when bidding, or directly otherwise. The wrapper is the banner's own listener: the
 * SDK's load callbacks go through opWithLock with test-and-set blocks, and impression, click and
 * close callbacks drive the status and the interaction listener.
 */
package com.seldenix.union.ad.ad.mtg;

import android.view.View;

import com.seldenix.union.ad.model.AdPrice;
import com.seldenix.union.ad.banner.BannerAd;
import com.seldenix.union.ad.banner.BannerLayout;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTJsonUtils;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

public class SAMTGBannerAdWrapper extends BannerAd implements BannerAdListener {

    /**
     * Set by a successful bid and used by doLoadAd to load that bid's ad.
     */
    private String bidToken;
    private BidResponsed bidResponse;

    /**
     * Created in doLoadAd and returned by getAdView, so it is null until a load has reached the
     * main-thread block.
     */
    private BannerLayout container;
    private MBBannerView bannerView;

    public SAMTGBannerAdWrapper() {
    }

    @Override
    public void doBidAd() {
        // The slot id must split on "_" into at least two parts, and the first two are the ids the
        // SDK takes. For example, "12_34" gives "12" and "34"; anything after a further "_" is
        // ignored.
        String[] sar = getSlotId().split("_");
        if (sar.length < 2) {
            getBidFailureBlock().accept(SAError.INVALID_SLOT_ID_ERROR);
            return;
        }

        // Defaults used when the slot data does not supply the size.
        int bannerType = 1;
        int bannerWide = 320;
        int bannerHigh = 90;

        // If any of the three values fails to parse, all three go back to the defaults. So a valid
        // width with a missing height still gives 320 by 90.
        try {
            bannerType = Integer.parseInt(YTJsonUtils.safeGetString(getItem().getSlot().getData(), "bannerType"));
            bannerWide = Integer.parseInt(YTJsonUtils.safeGetString(getItem().getSlot().getData(), "bannerWide"));
            bannerHigh = Integer.parseInt(YTJsonUtils.safeGetString(getItem().getSlot().getData(), "bannerHigh"));
        } catch (Exception e) {
            bannerType = 1;
            bannerWide = 320;
            bannerHigh = 90;
        }

        BannerBidRequestParams params = new BannerBidRequestParams(sar[0], sar[1], bannerWide, bannerHigh);
        BidManager bidManager = new BidManager(params);
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String msg) {
                opWithLock(defaultFailureTestAndSetBlock(), () -> doHandleAdError(new SAError(10904, msg), null));
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                opWithLock(defaultSuccessTestAndSetBlock(), () -> {
                    bidToken = bidResponsed.getBidToken();
                    bidResponse = bidResponsed;
                    double price = SAMTGUtils.transformPrice(bidResponsed);
                    // A bid at or above the item's max price goes on to loading. A bid below it,
                    // for example 300 against 400, marks the ad BidError and fails with the
                    // floor-price error.
                    if (price >= getItem().getMaxPrice()) {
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

        // The timer starts right after the bid request, so the bid timeout covers the wait for
        // either bid callback.
        this.startTimeoutTimer(
                getBidTimeout(),
                defaultTimerTestAndSetBlock(),
                (SAError sError) -> doHandleAdError(sError, null));
    }

    @Override
    public void doLoadAd() {
        String[] sar = getSlotId().split("_");
        if (sar.length < 2) {
            getLoadFailureBlock().accept(SAError.INVALID_SLOT_ID_ERROR);
            return;
        }

        // The views are created on the main handler, while the load timer below starts at once on
        // the calling thread without waiting for the posted block.
        YTMainHandlerUtils.safePostAtMainHandler(() -> {
            int bannerType = 1;
            int bannerWide = 320;
            int bannerHigh = 90;

            try {
                bannerType = Integer.parseInt(YTJsonUtils.safeGetString(getItem().getSlot().getData(), "bannerType"));
                bannerWide = Integer.parseInt(YTJsonUtils.safeGetString(getItem().getSlot().getData(), "bannerWide"));
                bannerHigh = Integer.parseInt(YTJsonUtils.safeGetString(getItem().getSlot().getData(), "bannerHigh"));
            } catch (Exception e) {
                bannerType = 1;
                bannerWide = 320;
                bannerHigh = 90;
            }

            BannerSize bannerSize = new BannerSize(bannerType, bannerWide, bannerHigh);
            this.bannerView = new MBBannerView(getActivity());
            this.bannerView.init(bannerSize, sar[0], sar[1]);
            this.bannerView.setBannerAdListener(this);

            this.container = BannerLayout.create(getActivity(), bannerWide, bannerHigh);
            this.container.addView(bannerView);

            // When bidding, the load uses the token saved by the bid.
            if (isBidding()) {
                this.bannerView.loadFromBid(bidToken);
            } else {
                this.bannerView.load();
            }
        });

        startTimeoutTimer(
                getLoadTimeout(),
                defaultTimerTestAndSetBlock(),
                (SAError sError) -> doHandleAdError(sError, null));
    }

    @Override
    public AdPrice doGetPrice() {
        // bidResponse is set only by a successful bid, so one must have happened. The first value is
        // the bid in cents (compared with the cents floor), the second the ecpm: a "usd" price (any
        // case) is multiplied by 6.8, so "1.5" gives 1020 and 10.2. Other currencies give 150 and 1.5.
        float price = Float.parseFloat(bidResponse.getPrice());
        float cPrice = price;
        if ("usd".equalsIgnoreCase(bidResponse.getCur())) {
            cPrice = price * 6.8f;
        }
        return new AdPrice(SAMTGUtils.transformPrice(bidResponse), cPrice);
    }

    @Override
    public void doRender() {
        // Rendering only reports success, because doLoadAd has already built and loaded the banner
        // view.
        if (getInteractionListener() != null) {
            getInteractionListener().sa_bannerRenderSuccess();
        }
    }

    @Override
    public View getAdView() {
        return this.container;
    }

    @Override
    public void destroy() {
        // bannerView is null when no load has reached the main-thread block, and then nothing is
        // released.
        if (bannerView != null) {
            bannerView.release();
        }
    }

    @Override
    public void closeFullScreen(MBridgeIds mBridgeIds) {
    }

    @Override
    public void onCloseBanner(MBridgeIds mBridgeIds) {
        // Close and click are forwarded only after onLogImpression has set Played.
        if (getStatus() == SAAdStatus.Played) {
            if (getInteractionListener() != null) {
                getInteractionListener().sa_bannerDidClose();
            }
        }
    }

    @Override
    public void onClick(MBridgeIds mBridgeIds) {
        if (getStatus() == SAAdStatus.Played) {
            if (getInteractionListener() != null) {
                getInteractionListener().sa_bannerDidClick();
            }
        }
    }

    @Override
    public void onLeaveApp(MBridgeIds mBridgeIds) {
    }

    @Override
    public void showFullScreen(MBridgeIds mBridgeIds) {
    }

    @Override
    public void onLoadFailed(MBridgeIds mBridgeIds, String msg) {
        // Load failures are reported with error code 1 and the SDK's message.
        opWithLock(defaultFailureTestAndSetBlock(), () -> doHandleAdError(new SAError(1, msg), null));
    }

    @Override
    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            // The response-success stage is reported only when the status is Bidded, but the
            // success handling runs in every case.
            if (getStatus() == SAAdStatus.Bidded) {
                this.reportAdResponseSuccessStage();
            }
            this.doHandleAdSuccess();
        });
    }

    @Override
    public void onLogImpression(MBridgeIds mBridgeIds) {
        // Only an impression that arrives in WillPlay counts. Later impressions see Played and do
        // nothing, so show and exposure are reported once.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            if (getInteractionListener() != null) {
                getInteractionListener().sa_bannerDidShow();
                getInteractionListener().sa_bannerDidExposure();
            }
        }
    }
}
