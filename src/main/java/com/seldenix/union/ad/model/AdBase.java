/*
 * Base class for one ad source that moves through a status machine. The path runs from None
 * through Bidding and Bidded or through Loading to Loaded, on through WillPlay to Played, or into
 * the matching error status. bid() and load() start the work and hand off to the subclass's
 * doBidAd or doLoadAd. The default*TestAndSetBlock factories return suppliers that check and move
 * status; run through opWithLock, only a supplier that passes gets its action run, which then
 * calls doHandleAdSuccess or doHandleAdError. startTimeoutTimer marks isTimeout and
 * doHandleRawTimeout sets truncated, so a late result is either recycled or ignored. Each stage is
 * pushed to the SASDKManager log with this ad's uuid and strategy item.
 */
package com.seldenix.union.ad.model;

import com.seldenix.union.ad.Internal.SAAdLogDataHelper;
import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SASDKStage;
import com.seldenix.union.ad.Internal.SAStageTimer;
import com.seldenix.union.ad.bean.LMAdInfo;
import com.seldenix.union.ad.bean.LMAdInfoImp;
import com.seldenix.union.ad.common.SACachePool;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.common.SAJavaSupplier;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.core.SAAdStrategyItemType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 所有广告的基类
 */
public abstract class AdBase extends SAStageTimer implements SACachePool.CacheObject {

    /** #pragma mark - member variables */
    private boolean   bidding = false;
    /**
     * Current lifecycle stage. Apart from setStatus, only bid(), load(), the test-and-set
     * suppliers and doHandleRawTimeout change it, and each of these acts only from specific prior
     * values.
     */
    private SAAdStatus status = SAAdStatus.None;
    private String     uuid;
    private AdStrategyItem item;
    private long               bidTimeout;
    private long               loadTimeout;
    /**
     * Called with the bid eCPM, not the bid price, and this ad, when a bid passes the floor before
     * any timeout has fired.
     */
    private SAJavaBiConsumer<Float, AdBase> bidSuccessBlock;
    private SAJavaConsumer<SAError> bidFailureBlock;

    // 加载成功后回调
    private SAJavaConsumer<AdBase> loadSuccessBlock;
    /**
     * Called by doHandleAdError for LoadError whether or not the timer has fired.
     */
    private SAJavaConsumer<SAError> loadFailureBlock;


    // 实时判断是否加载超时
    private boolean  isTimeout;
    // 原始超时处理后置为true，之后的成功/失败判定不再生效
    private boolean truncated;

    /**
     * Invoked only by doHandleAdTimeout.
     */
    private SAJavaConsumer<AdBase> timeoutBlock;
    /**
     * Receives this ad in place of the success callback when a successful result arrives after
     * isTimeout was set.
     */
    private SAJavaConsumer<AdBase> recycleBlock;
    /**
     * Passed into LMAdInfo by getLMAdInfo; cacheKey uses the item's slot id instead.
     */
    private String slotId;

    //子类实现
    public abstract void doBidAd();

    public abstract void doLoadAd();

    public abstract AdPrice doGetPrice();

    /**
     * Starts a bid only from None, so repeated calls are ignored. Status is set to Bidding before
     * doBidAd, so a result the subclass delivers synchronously already sees Bidding.
     */
    public void bid() {
        if (status == SAAdStatus.None) {
            status = SAAdStatus.Bidding;
            stageTimerStart();
            reportBidRequestStage();
            doBidAd();
        }
    }

    /**
     * Loading is allowed after a successful bid when bidding is true, or straight from None when
     * it is false. For example, bidding=true with status None does nothing.
     */
    public void load() {
        if ((bidding && status == SAAdStatus.Bidded) || (!bidding && status == SAAdStatus.None)) {
            status = SAAdStatus.Loading;
            stageTimerStart();
            reportAdRequestStage();
            doLoadAd();
        }
    }

    public boolean ready() {
        return status == SAAdStatus.Loaded;
    }

    // #pragma mark - SACachePool
    public String cacheKey() {
        // Requires item and its slot to be set; a null item throws a NullPointerException here.
        return SACachePool.keyForSlot(item.getSlot().getId());
    }

    // #pragma mark - life circle management
    public void setupSelfManagedTimeoutEnvironment() {
        // Clearing truncated lets the success and failure test blocks pass again for a new timed
        // attempt.
        truncated = false;
    }

    /**
     * Only the test runs under this object's monitor; the action runs after the lock is released.
     * The test itself must therefore check and change state, so that two racing callers, such as
     * the timer and a network result, cannot both act.
     */
    public void opWithLock(SAJavaSupplier<Boolean> test, Runnable action) {
        boolean ok = false;
        synchronized (this) {
            ok = test.get();
        }
        if (ok) {
            action.run();
        }
    }

    // timeout 单位为毫秒，从调用时开始计时
    public void startTimeoutTimer(long timeout, SAJavaSupplier<Boolean> test, SAJavaConsumer<SAError> callback) {
        setupSelfManagedTimeoutEnvironment();
        // Each call creates its own single-thread scheduler. The callback runs on that thread, not
        // the caller's, and only if the test passes when the delay ends.
        ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutor.schedule(() -> {
            opWithLock(test, () -> {
                callback.accept(SAError.LOAD_TIMEOUT_ERROR);
            });
        },
                timeout, TimeUnit.MILLISECONDS);
        // 已提交的延时任务仍会执行，执行完后线程结束
        scheduledExecutor.shutdown();
    }

    /**
     * Timer test: it passes while Bidding or Loading and sets isTimeout, but leaves status
     * unchanged and ignores truncated. A later success therefore still runs and is routed to
     * recycleBlock rather than to the success callbacks.
     */
    public SAJavaSupplier<Boolean> defaultTimerTestAndSetBlock() {

        return () -> {
            if (status == SAAdStatus.Bidding) {
                isTimeout = true;
                return true;//success
            } else if (status == SAAdStatus.Loading) {
                isTimeout = true;
                return true;
            } else {
                return false;//fail
            }
        };
    }

    /**
     * Failure test: it is refused once truncated. Otherwise it maps Bidding to BidError, Loading
     * to LoadError and WillPlay to PlayError, which are the statuses doHandleAdError branches on.
     */
    public SAJavaSupplier<Boolean> defaultFailureTestAndSetBlock() {
        return () -> {
            if (truncated) {
                return false;
            }
            if (status == SAAdStatus.Bidding) {
                status = SAAdStatus.BidError;
                return true;
            } else if (status == SAAdStatus.Loading) {
                status = SAAdStatus.LoadError;
                return true;
            } else if (status == SAAdStatus.WillPlay) {
                status = SAAdStatus.PlayError;
                return true;
            }
            return false;//fail
        };
    }

    /**
     * Success test: same shape as the failure test. It moves Bidding to Bidded, Loading to Loaded
     * and WillPlay to Played, which are the statuses doHandleAdSuccess branches on.
     */
    public SAJavaSupplier<Boolean> defaultSuccessTestAndSetBlock() {
        return () -> {
            if (truncated) {
                return false;
            }
            if (status == SAAdStatus.Bidding) {
                status = SAAdStatus.Bidded;
                return true;
            } else if (status == SAAdStatus.Loading) {
                status = SAAdStatus.Loaded;
                return true;
            } else if (status == SAAdStatus.WillPlay) {
                status = SAAdStatus.Played;
                return true;
            }
            return false;//fail
        };
    }


    /**
     * Forces a bid or load that is still running into its error status and sets truncated in the
     * same locked step. Any later success or failure test then returns false, and the late result
     * is dropped.
     */
    public void doHandleRawTimeout() {

        opWithLock(() -> {
            if (status == SAAdStatus.Loading) {
                status = SAAdStatus.LoadError;
                truncated = true;
                return true;
            } else if (status == SAAdStatus.Bidding) {
                status = SAAdStatus.BidError;
                truncated = true;
                return true;
            }
            return false;
        }, () -> {
            // For a bid timeout, an ad response failure is logged here in addition to the bid
            // response failure that doHandleAdError logs.
            if (this.getStatus() == SAAdStatus.BidError) {
                this.reportAdResponseFailureStage(SAError.LOAD_TIMEOUT_ERROR);
            }

            // No play-failure callback is needed because the lock step only ever leaves BidError
            // or LoadError.
            doHandleAdError(SAError.LOAD_TIMEOUT_ERROR, null);
        });

    }

    // #pragma mark -
    // #pragma mark - log data logger (SASDKReporter related)
    public void reportAdRequestStage() {
        SASDKManager.getInstance().pushLogData(SASDKStage.AdRequest, uuid, item, null);
    }

    public void reportBidRequestStage() {
        SASDKManager.getInstance().pushLogData(SASDKStage.BidRequest, uuid, item, null);
    }

    /**
     * Adds the bid price and eCPM on top of the map returned by extraDataWithCost.
     */
    public void reportBidResponseSuccessStage(float bidingPrice, float bidingEcpm) {
        Map<String, Object> extra = extraDataWithCost();
        extra.put("bidingprice", bidingPrice);
        extra.put("bidingecpm", bidingEcpm);

        SASDKManager.getInstance().pushLogData(SASDKStage.BidResponseSuccess, uuid, item, extra);
    }

    public void reportBidResponseFailureStage(SAError error) {
        Map<String, Object> extra = extraDataWithCost();
        extra.put("__error__", error.getCode());
        extra.put("__err_msg__", error.getMessage());
        SASDKManager.getInstance().pushLogData(SASDKStage.BidResponseFailure, uuid, item, extra);
    }

    public void reportAdResponseSuccessStage() {
        SASDKManager.getInstance().pushLogData(SASDKStage.AdResponseHasAd, uuid, item, extraDataWithCost());
    }

    public void reportAdResponseFailureStage(SAError error) {
        Map<String, Object> extra = extraDataWithCost();
        extra.put("__error__", error.getCode());
        extra.put("__err_msg__", error.getMessage());
        SASDKManager.getInstance().pushLogData(SASDKStage.AdResponseFailure, uuid, item, extra);
    }

    /**
     * Always logs the call, then exactly one of the has-ad or no-ad stages.
     */
    public void reportAdIsReadyStage(boolean hasAd) {
        SASDKManager.getInstance().pushLogData(SASDKStage.IsReadyMethodCall, uuid, item, null);
        if (hasAd) {
            SASDKManager.getInstance().pushLogData(SASDKStage.IsReadyMethodHasAd, uuid, item, null);
        } else {
            SASDKManager.getInstance().pushLogData(SASDKStage.IsReadyMethodNoAd, uuid, item, null);
        }
    }

    public void reportAdShowStageFromCache(boolean fromCache) {
        SASDKManager.getInstance().pushLogData(SASDKStage.ShowAd, uuid, item, null);
        if (fromCache) {
            SASDKManager.getInstance().pushLogData(SASDKStage.ShowAdFromCache, uuid, item, null);
        }
    }

    public void reportAdDidShowStageFromCache(boolean fromCache) {
        SASDKManager.getInstance().pushLogData(SASDKStage.ShowAdSuccess, uuid, item, null);
        // Only strategy items of type Bidding add a second entry carrying the exposure price.
        boolean fromBid = item.getType() == SAAdStrategyItemType.Bidding;
        if (fromBid) {
            SASDKManager.getInstance().pushLogData(SASDKStage.ShowBiddingAd, uuid, item, SAAdLogDataHelper.extraDataWithExposePrice(item));
        }
    }

    public void reportAdShowFailStage(SAError error) {
        // Unlike the response stages, this entry starts from an empty map rather than
        // extraDataWithCost.
        Map<String, Object> extra = new HashMap<>();
        extra.put("__error__", error.getCode());
        extra.put("__err_msg__", error.getMessage());
        boolean fromBid = item.getType() == SAAdStrategyItemType.Bidding;
        if (fromBid) {
            extra.putAll(SAAdLogDataHelper.extraDataWithExposePrice(item));
        }
        SASDKManager.getInstance().pushLogData(SASDKStage.ShowAdFailure, uuid, item, extra);
    }

    public void reportAdDidLandingPage() {
        SASDKManager.getInstance().pushLogData(SASDKStage.JumpAd, uuid, item, null);
    }

    @Override
    public void cacheExpire() {
        // Cache pool hook that only logs the expiry.
        SASDKManager.getInstance().pushLogData(SASDKStage.CacheExpireAd, uuid, item, null);
    }

    /**
     * 处理load成功 或 bid成功回调
     */
    public void doHandleAdSuccess() {
        doHandleAdSuccess(true);
    }
    /**
     * Runs after a success test has set Bidded or Loaded. A Bidded ad is promoted to Loaded when
     * updateStatus is true, then judged by doGetPrice against the item's floor; a Loaded ad only
     * logs and notifies. Any other status logs nothing and calls nothing.
     */
    public void doHandleAdSuccess(boolean updateStatus) {
        if (status == SAAdStatus.Bidded) {
            if (updateStatus) {
                setStatus(SAAdStatus.Loaded);
            }
            AdPrice price = doGetPrice();
            // Needs an eCPM above zero and a price at or above the floor. With floor 4.0, price
            // 5.0 and eCPM 2.0 pass and bidSuccessBlock gets 2.0. Price 3.0 fails with
            // BIDDING_FLOOR_PRICE_FILTER, and eCPM 0 or a null price gives NO_AVAILABLE_AD.
            if (price != null && price.getBidEcpm() > 0.0f && price.getBidPrice() >= item.getMaxPrice()) {
                reportBidResponseSuccessStage(price.getBidPrice(), price.getBidEcpm());
                if (bidSuccessBlock != null && !isTimeout) {
                    bidSuccessBlock.accept(price.getBidEcpm(), this);
                } else if (isTimeout && updateStatus) {
                    if (recycleBlock != null) {
                        recycleBlock.accept(this);
                    }
                }
            } else {
                SAError error;
                if (price != null && price.getBidEcpm() > 0.0f && price.getBidPrice() < item.getMaxPrice()) {
                    error = SAError.BIDDING_FLOOR_PRICE_FILTER;
                } else {
                    error = SAError.NO_AVAILABLE_AD;
                }
                reportBidResponseFailureStage(error);
                reportAdResponseFailureStage(error);
                // Failures after the timer are still logged, but the caller is not notified.
                if (bidFailureBlock != null && !isTimeout) {
                    bidFailureBlock.accept(error);
                }
            }
        } else if (status == SAAdStatus.Loaded) {
            reportAdResponseSuccessStage();
            if (loadSuccessBlock != null && !isTimeout) {
                loadSuccessBlock.accept(this);
            } else if (isTimeout) {
                if (recycleBlock != null) {
                    recycleBlock.accept(this);
                }
            }
        } else {
            if (status != SAAdStatus.Played) {
            }
        }
    }

    /**
     * Dispatches on the error status set earlier. Bid and load failures are logged and passed to
     * the stored callbacks without checking isTimeout. A play failure is only written to the SDK
     * log and passed to the callback given here.
     */
    public void doHandleAdError(SAError error, SAJavaConsumer<SAError> playFailBlock) {
        if (status == SAAdStatus.BidError) {
            reportBidResponseFailureStage(error);
            if (bidFailureBlock != null) {
                bidFailureBlock.accept(error);
            }
        } else if (status == SAAdStatus.LoadError) {
            reportAdResponseFailureStage(error);
            if (loadFailureBlock != null) {
                loadFailureBlock.accept(error);
            }
        } else if (status == SAAdStatus.PlayError) {
            SASDKManager.getInstance().logWithMsg("play failure block " +  this + " " + error);
            if(playFailBlock != null){
                playFailBlock.accept(error);
            }
        }

    }

    public void doHandleAdTimeout() {
        if (timeoutBlock != null) {
            timeoutBlock.accept(this);
        }
    }

    public boolean isBidding() {
        return bidding;
    }

    public void setBidding(boolean bidding) {
        this.bidding = bidding;
    }

    public SAAdStatus getStatus() {
        return status;
    }

    public void setStatus(SAAdStatus status) {
        this.status = status;
    }

    public boolean isTruncated() {
        return truncated;
    }

    public void setTruncated(boolean truncated) {
        this.truncated = truncated;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public long getBidTimeout() {
        return bidTimeout;
    }

    public void setBidTimeout(long bidTimeout) {
        this.bidTimeout = bidTimeout;
    }

    public long getLoadTimeout() {
        return loadTimeout;
    }

    public void setLoadTimeout(long loadTimeout) {
        this.loadTimeout = loadTimeout;
    }

    public SAJavaBiConsumer<Float, AdBase> getBidSuccessBlock() {
        return bidSuccessBlock;
    }

    public void setBidSuccessBlock(SAJavaBiConsumer<Float, AdBase> bidSuccessBlock) {
        this.bidSuccessBlock = bidSuccessBlock;
    }

    public SAJavaConsumer<SAError> getBidFailureBlock() {
        return bidFailureBlock;
    }

    public void setBidFailureBlock(SAJavaConsumer<SAError> bidFailureBlock) {
        this.bidFailureBlock = bidFailureBlock;
    }

    public SAJavaConsumer<AdBase> getLoadSuccessBlock() {
        return loadSuccessBlock;
    }

    public void setLoadSuccessBlock(SAJavaConsumer<AdBase> loadSuccessBlock) {
        this.loadSuccessBlock = loadSuccessBlock;
    }

    public SAJavaConsumer<SAError> getLoadFailureBlock() {
        return loadFailureBlock;
    }

    public void setLoadFailureBlock(SAJavaConsumer<SAError> loadFailureBlock) {
        this.loadFailureBlock = loadFailureBlock;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public AdStrategyItem getItem() {
        return item;
    }

    public void setItem(AdStrategyItem item) {
        this.item = item;
    }

    public SAJavaConsumer<AdBase> getTimeoutBlock() {
        return timeoutBlock;
    }

    public void setTimeoutBlock(SAJavaConsumer<AdBase> timeoutBlock) {
        this.timeoutBlock = timeoutBlock;
    }

    public boolean isTimeout() {
        return isTimeout;
    }

    public SAJavaConsumer<AdBase> getRecycleBlock() {
        return recycleBlock;
    }

    public void setRecycleBlock(SAJavaConsumer<AdBase> recycleBlock) {
        this.recycleBlock = recycleBlock;
    }

    public LMAdInfo getLMAdInfo() {
        // Reads the item's price, partner name and slot type, so item and its slot must be
        // non-null.
        LMAdInfo info =
                new LMAdInfoImp(String.valueOf(getItem().getPrice()), getItem().getPartnerName(), uuid, getItem().getSlot().getType().toString(), slotId);
        return info;
    }
}
