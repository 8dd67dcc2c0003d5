/*
 * Base for partner ad adapters that adds logging and outcome hooks around the work a subclass
 * does. bid, load and recycle log or forward to doBid, doLoad and doRecycle, wrapping each caller
 * callback so the matching on* hook runs first and the caller's block second. setupBiddingAd and
 * setupLoadingAd copy slot id, timeout, callbacks, strategy item and the extras' "uuid" onto an
 * AdBase. fatBid and fatLoad hold the FatAd returned by doFatBid or doFatLoad in YTObjectRetainer
 * under a random key until one of its callbacks fires.
 */
package com.seldenix.union.ad.model;

import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.common.YTObjectRetainer;

import java.util.List;
import java.util.Map;

public abstract class AbstractAdAdapter implements AdAdapter {
    /**
     * Adapter label, used only as the prefix of the "sdk bid" and "sdk load" log lines.
     */
    private final String name;

    public AbstractAdAdapter(String name) {
        this.name = name;
    }

    /**
     * Returns whatever doBid returns; item.getSlot() must be non-null because its partner id is
     * logged before delegating. The timeout wrapper runs onLoadTimeout, the same hook load uses,
     * so bid and load timeouts share one hook.
     */
    @Override
    public Object bid(AdStrategyItem item, Map<String, Object> extras, long timeout, SAJavaBiConsumer<Float, AdBase> biddingSuccessBlock, SAJavaConsumer<AdBase> timeoutBlock, SAJavaConsumer<SAError> biddingFailureBlock) {
        SASDKManager.getInstance().logWithMsgI(String.format("%s sdk bid: %s", name, item.getSlot().getPartnerId()));
        return this.doBid(item, extras, timeout, (price, ad) -> {
            this.onBidSuccess();
            biddingSuccessBlock.accept(price, ad);
        }, (ad) -> {
            this.onLoadTimeout();
            timeoutBlock.accept(ad);
        }, (error) -> {
            this.onBidFailure();
            biddingFailureBlock.accept(error);
        });
    }

    /**
     * The container is handed to doLoad as its raw argument; each wrapped callback calls
     * onLoadSuccess, onLoadTimeout or onLoadFailure before the caller's block.
     */
    @Override
    public AdBase load(AdStrategyItem item, Object container, Map<String, Object> extras, long timeout, SAJavaConsumer<AdBase> loadSuccessBlock, SAJavaConsumer<AdBase> timeoutBlock, SAJavaConsumer<SAError> loadFailureBlock) {
        SASDKManager.getInstance().logWithMsgI(String.format("%s sdk load: %s", name, item.getSlot().getPartnerId()));
        return this.doLoad(item, container, extras, timeout, (ad) -> {
            this.onLoadSuccess();
            loadSuccessBlock.accept(ad);
        }, (ad) -> {
            this.onLoadTimeout();
            timeoutBlock.accept(ad);
        }, (error) -> {
            this.onLoadFailure();
            loadFailureBlock.accept(error);
        });
    }

    /**
     * Only wraps successBlock with onRecycle; whether and when it runs is up to doRecycle.
     */
    @Override
    public void recycle(AdStrategyItem item, Object raw, Map<String, Object> extras, SAJavaConsumer<AdBase> successBlock) {
        this.doRecycle(item, raw, extras, (ad) -> {
            this.onRecycle();
            successBlock.accept(ad);
        });
    }

    /**
     * Default only attaches the block to raw when raw is an AdBase; for any other raw nothing is
     * stored and the block is not called here.
     */
    public void doRecycle(AdStrategyItem item, Object raw, Map<String, Object> extras, SAJavaConsumer<AdBase> successBlock) {
        if (raw instanceof AdBase) {
            ((AdBase)raw).setRecycleBlock(successBlock);
        }
    }

    @Override
    public void rawTimeout(AdStrategyItem item, Object raw) {
        this.doRawTimeout(item, raw);
    }

    /**
     * Casts unconditionally, so raw must be an AdBase; any other object throws ClassCastException.
     */
    public void doRawTimeout(AdStrategyItem item, Object raw) {
        ((AdBase)raw).doHandleRawTimeout();
    }

    /**
     * The on* hooks are empty and run just before the matching caller callback; override them to
     * react to outcomes without touching the callbacks.
     */
    public void onLoadSuccess() {
    }

    public void onLoadFailure() {
    }

    public void onLoadTimeout() {
    }

    public void onBidSuccess() {
    }

    public void onBidFailure() {
    }

    public void onFatLoadSuccess() {
    }

    public void onFatLoadFailure() {
    }

    public void onFatBidSuccess() {
    }

    public void onFatBidFailure() {
    }

    public void onRecycle() {
    }

    public abstract Object doBid(AdStrategyItem item, Map<String, Object> extras, long timeout, SAJavaBiConsumer<Float, AdBase> biddingSuccessBlock, SAJavaConsumer<AdBase> timeoutBLock, SAJavaConsumer<SAError> biddingFailureBlock);

    public abstract AdBase doLoad(AdStrategyItem item, Object raw, Map<String, Object> extras, long timeout, SAJavaConsumer<AdBase> loadSuccessBlock, SAJavaConsumer<AdBase> timeoutBlock, SAJavaConsumer<SAError> loadFailureBlock);

    /**
     * Marks the ad as bidding and stores the bid timeout; the failure block becomes the ad's bid
     * failure block. extras must be non-null and its "uuid" value a String or null, otherwise this
     * throws.
     */
    public void setupBiddingAd(AdBase ad, AdStrategyItem item, Map<String, Object> extras, long timeout, SAJavaBiConsumer<Float, AdBase> biddingSuccessBlock, SAJavaConsumer<AdBase> timeoutBlock, SAJavaConsumer<SAError> loadFailureBlock) {
        ad.setSlotId(item.getSlot().getPartnerId());
        ad.setBidTimeout(timeout);
        ad.setBidding(true);
        ad.setBidSuccessBlock(biddingSuccessBlock);
        ad.setBidFailureBlock(loadFailureBlock);
        ad.setTimeoutBlock(timeoutBlock);
        ad.setItem(item);
        ad.setUuid((String)extras.get("uuid"));
    }

    /**
     * Loading counterpart: same fields, but with load timeout, load callbacks and bidding set to
     * false.
     */
    public void setupLoadingAd(AdBase ad, AdStrategyItem item, Map<String, Object> extras, long timeout, SAJavaConsumer<AdBase> loadSuccessBlock, SAJavaConsumer<AdBase> timeoutBlock, SAJavaConsumer<SAError> loadFailureBlock) {
        ad.setSlotId(item.getSlot().getPartnerId());
        ad.setLoadTimeout(timeout);
        ad.setBidding(false);
        ad.setLoadSuccessBlock(loadSuccessBlock);
        ad.setLoadFailureBlock(loadFailureBlock);
        ad.setTimeoutBlock(timeoutBlock);
        ad.setItem(item);
        ad.setUuid((String)extras.get("uuid"));
    }

    /**
     * Sets only the load timeout and load callbacks, leaving slot id, item, uuid and bidding flag
     * as they were.
     */
    public void setupContextAd(AdBase ad, long timeout, SAJavaConsumer<AdBase> loadSuccessBlock, SAJavaConsumer<AdBase> timeoutBlock, SAJavaConsumer<SAError> loadFailureBlock) {
        ad.setLoadTimeout(timeout);
        ad.setLoadSuccessBlock(loadSuccessBlock);
        ad.setLoadFailureBlock(loadFailureBlock);
    }

    /**
     * The key is made before doFatBid so both callbacks can release it; the FatAd is retained
     * after doFatBid returns, keeping a reference to it while the bid is pending.
     */
    public void fatBid(AdStrategyItem item, Map<String, Object> extras, long timeout, SAJavaBiConsumer<List<Object>, List<Float>> biddingSuccessBlock, SAJavaConsumer<SAError> biddingFailureBlock) {
        String lifeKey = YTObjectRetainer.randomKey();
        FatAd fatAd = doFatBid(item, extras, timeout, (raw, prices) -> {
            onFatBidSuccess();
            biddingSuccessBlock.accept(raw, prices);
            YTObjectRetainer.getInstance().release(lifeKey);
        }, (error -> {
            onFatBidFailure();
            biddingFailureBlock.accept(error);
            YTObjectRetainer.getInstance().release(lifeKey);
        }));
        YTObjectRetainer.getInstance().retain(lifeKey, fatAd);
    }

    /**
     * Default throws IllegalStateException, so fatBid fails unless a subclass overrides this.
     */
    @Deprecated
    public FatAd doFatBid(AdStrategyItem item, Map<String, Object> extras, long timeout, SAJavaBiConsumer<List<Object>, List<Float>> biddingSuccessBlock, SAJavaConsumer<SAError> biddingFailureBlock) {
        throw new IllegalStateException();
    }

    /**
     * Same retain-until-callback pattern as fatBid, with onFatLoadSuccess or onFatLoadFailure run
     * before the caller's block.
     */
    public void fatLoad(AdStrategyItem item, Map<String, Object> extras, long timeout, SAJavaConsumer<List<ReportingAd>> loadSuccessBlock, SAJavaConsumer<SAError> loadFailureBlock) {
        String lifeKey = YTObjectRetainer.randomKey();
        FatAd fatAd = doFatLoad(item, extras, timeout, (ads) -> {
            onFatLoadSuccess();
            loadSuccessBlock.accept(ads);
            YTObjectRetainer.getInstance().release(lifeKey);
        }, (error -> {
            onFatLoadFailure();
            loadFailureBlock.accept(error);
            YTObjectRetainer.getInstance().release(lifeKey);
        }));
        YTObjectRetainer.getInstance().retain(lifeKey, fatAd);
    }

    @Deprecated
    public FatAd doFatLoad(AdStrategyItem item, Map<String, Object> extras, long timeout, SAJavaConsumer<List<ReportingAd>> loadSuccessBlock, SAJavaConsumer<SAError> loadFailureBlock) {
        throw new IllegalStateException();
    }
}
