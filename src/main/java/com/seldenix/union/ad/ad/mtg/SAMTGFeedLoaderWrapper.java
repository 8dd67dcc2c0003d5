/*
 * Runs one MBridge native-advanced feed ad through the framework's BaseFeedAd bid, load and event
 * flow. In bidding mode doFatBidAd asks BidManager for a bid and keeps the token and response. It
 * continues to the inherited doLoadAd only when the converted price reaches the item's max price.
 * doFatLoadAd builds an MBNativeAdvancedHandler on the main thread and loads either by token or
 * plainly. The handler reports back through this object as its NativeAdvancedAdListener. A
 * successful load wraps the handler, view and bid data in an SAMTGFeedAdWrapper, and later
 * impression, click and close events are passed on to that wrapper.
 */
package com.seldenix.union.ad.ad.mtg;

import android.view.ViewGroup;

import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.ReportingAd;
import com.seldenix.union.ad.common.SACachePool;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.BaseFeedAd;
import com.seldenix.union.ad.util.ScreenUtils;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBMultiStateEnum;
import com.mbridge.msdk.out.MBNativeAdvancedHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.NativeAdvancedAdListener;

import java.util.ArrayList;
import java.util.List;

public class SAMTGFeedLoaderWrapper extends BaseFeedAd implements NativeAdvancedAdListener {

    /**
     * Ads produced by successful loads; each onLoadSuccessed appends one, and doGetAds returns
     * this same list.
     */
    private List<ReportingAd> ads = new ArrayList<>();
    /**
     * Created in doFatLoadAd on the main thread; this handler and its view group are handed to the
     * wrapper when the load succeeds.
     */
    private MBNativeAdvancedHandler advancedHandler;
    /**
     * Set from a successful bid; loadByToken uses it in bidding mode, and it is passed to the
     * wrapper.
     */
    private String bidToken;
    private BidResponsed bidResponse;
    private ViewGroup adView;

    /**
     * Wrapper from the latest successful load; it is null until then, so impression, click and
     * close events that arrive earlier are dropped.
     */
    private SAMTGFeedAdWrapper feedAd;

    /**
     * Looks up a loader cached under a key built from the host's and the slot's partner ids, e.g.
     * host A and slot B give mtg_feed_loader_A.B. Any exception, such as a null slot or host or a
     * cached object of another type failing the cast, yields null.
     */
    public static SAMTGFeedLoaderWrapper getLoader(AdStrategyItem item) {
        try {
            String adSlotKey = "mtg_feed_loader_" + item.getSlot().getHost().getPartnerId() + "." + item.getSlot().getPartnerId();
            return (SAMTGFeedLoaderWrapper) SACachePool.getInstance().get(adSlotKey);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores the loader under the same key format that getLoader reads, passing 10000L as the
     * pool's time argument; a null loader or any exception while building the key is ignored.
     */
    private static void cacheLoader(SAMTGFeedLoaderWrapper loader) {
        if (loader == null) return;
        try {
            String adSlotKey = "mtg_feed_loader_" + loader.getItem().getSlot().getHost().getPartnerId() + "." + loader.getItem().getSlot().getPartnerId();
            SACachePool.getInstance().put(adSlotKey, loader, 10000L);
        } catch (Exception e) {

        }
    }

    @Override
    public void doFatBidAd() {
        // The slot id needs at least two underscore-separated parts, which become the two
        // BidManager ids. For example, 12_34 gives 12 and 34, extra parts are ignored, and an id
        // without an underscore fails at once with INVALID_SLOT_ID_ERROR.
        String[] adIds = getSlotId().split("_");
        if (adIds.length < 2) {
            getBidFailureBlock().accept(SAError.INVALID_SLOT_ID_ERROR);
            return;
        }

        BidManager bidManager = new BidManager(adIds[0], adIds[1]);
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String s) {
                // A bid failure is wrapped as an SAError carrying the SDK's message and is handled
                // inside opWithLock under the default failure test-and-set block.
                opWithLock(defaultFailureTestAndSetBlock(), () -> {
                    SAError opError = new SAError(10904, s);
                    doHandleAdError(opError, null);
                });
            }
            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                opWithLock(defaultSuccessTestAndSetBlock(), () -> {
                    // Token and response are saved before the price check so that the later token
                    // load and the wrapper can use them.
                    bidToken = bidResponsed.getBidToken();
                    bidResponse = bidResponsed;
                    float bidPrice = SAMTGUtils.transformPrice(bidResponsed);
                    // A bid passes when the converted price is at least the item's max price, so
                    // an equal price passes; a lower price sets BidError and fails with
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
        // The bid timer starts after bid() is issued; when it expires, the error goes through
        // doHandleAdError like any other failure.
        startTimeoutTimer(getBidTimeout(), defaultTimerTestAndSetBlock(), e -> doHandleAdError(e, null));
    }

    @Override
    public void doFatLoadAd() {
        String[] adIds = getSlotId().split("_");
        if (adIds.length < 2) {
            getLoadFailureBlock().accept(SAError.INVALID_SLOT_ID_ERROR);
            return;
        }

        // Handler creation, configuration and load all run on the main thread. The timeout below
        // is started right after posting, so it may begin before this block has run.
        YTMainHandlerUtils.safePostAtMainHandler(() -> {
            advancedHandler = new MBNativeAdvancedHandler(getActivity(), adIds[0], adIds[1]);
            if (isMuted()) {
                advancedHandler.setPlayMuteState(1);
            } else {
                advancedHandler.setPlayMuteState(2);
            }
            advancedHandler.setCloseButtonState(MBMultiStateEnum.positive);
            // Width defaults to the screen width and is replaced by the requested ad size when one
            // is set; e.g. a width of 1080 gives 1080 / 1.28 = 843.75, truncated to a height of
            // 843.
            int w = ScreenUtils.getScreenWidth(YTApplicationUtils.getInstance().getContext());
            if (getAdSize() != null) {
                w = getAdSize().getWidth();
            }
            // height keeps a fixed 1.28 width-to-height ratio
            int h = (int)((float)w / 1.28);
            advancedHandler.setNativeViewSize(w, h);
            advancedHandler.autoLoopPlay(3);
            // The view group is taken before loading and kept for the wrapper built on success.
            adView = advancedHandler.getAdViewGroup();
            advancedHandler.setAdListener(this);

            // Bidding mode loads with the token saved in doFatBidAd, so that bid must have
            // succeeded first.
            if (isBidding()) {
                advancedHandler.loadByToken(bidToken);
            } else {
                advancedHandler.load();
            }
        });

        // Non-bidding loads get their own load timer, whose expiry calls doHandleAdTimeout; in
        // bidding mode no load timer is started here, and the bid timer from doFatBidAd is the one
        // running.
        if (!isBidding()) {
            startTimeoutTimer(getLoadTimeout(), defaultTimerTestAndSetBlock(), e -> doHandleAdTimeout());
        }
    }

    @Override
    public List<ReportingAd> doGetAds() {
        return ads;
    }

    @Override
    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
        // On success the handler, its view and any bid data are wrapped and given this loader's
        // activity and mute flag. The wrapper is then recorded as feedAd and appended to ads
        // before doHandleLoaderSuccess runs.
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            SAMTGFeedAdWrapper ad = new SAMTGFeedAdWrapper(bidToken, bidResponse, advancedHandler, adView);
            ad.setActivity(getActivity());
            ad.setMuted(isMuted());
            setupWrappedAd(ad);
            feedAd = ad;
            ads.add(ad);
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }
            doHandleLoaderSuccess();
        });
    }

    @Override
    public void onLoadFailed(MBridgeIds mBridgeIds, String s) {
        opWithLock(defaultFailureTestAndSetBlock(),() -> {
            SAError error = new SAError(1, s);
            // The response-failure stage is reported only when the status is BidError, but the
            // error is handled in every case.
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }
            doHandleAdError(error, null);
        });
    }

    @Override
    public void onLogImpression(MBridgeIds mBridgeIds) {
        if (feedAd != null) {
            feedAd.onLogImpression(mBridgeIds);
        }
    }

    @Override
    public void onClick(MBridgeIds mBridgeIds) {
        if (feedAd != null) {
            feedAd.onClick(mBridgeIds);
        }
    }

    /**
     * Leave-app and full-screen events are not acted on.
     */
    @Override
    public void onLeaveApp(MBridgeIds mBridgeIds) {

    }

    @Override
    public void showFullScreen(MBridgeIds mBridgeIds) {

    }

    @Override
    public void closeFullScreen(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onClose(MBridgeIds mBridgeIds) {
        if (feedAd != null) {
            feedAd.onClose(mBridgeIds);
        }
    }
}
