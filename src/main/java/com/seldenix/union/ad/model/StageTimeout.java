/*
 * Timeout budget for a waterfall run, split into bidding, parallel group, single source and
 * whole-waterfall limits. The constructor fills non-positive limits with
 * SAAdStrategyTimeoutManager defaults, then starts remaining at the waterfall limit; onElapsed
 * subtracts reported time from remaining, and getTimeout turns that into the wait for the next
 * step. In bidding mode stage times are only logged, not subtracted.
 */
package com.seldenix.union.ad.model;

import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.core.SAAdSlotType;
import com.seldenix.union.ad.core.SAAdStrategyTimeoutManager;

/**
 * 瀑布流各阶段的倒计时
 */
public class StageTimeout extends AdCounter {

    public long biddingTimeout;
    public long parallelGroupTimeout;
    public long singleSourceTimeout;
    public long waterfallTimeout;

    public SAAdSlotType slotType;

    public int stage;
    public long remaining;
    public boolean bidding;
    public String label;

    /**
     * Built through the constructor, so remaining restarts at waterfallTimeout and label is not
     * carried over.
     */
    public StageTimeout copy() {
        return new StageTimeout(biddingTimeout, parallelGroupTimeout, singleSourceTimeout, waterfallTimeout, slotType, stage, bidding);
    }

    @Override
    public long getTimeout() {
        // Example: remaining 2500, parallelGroupTimeout 1000, stage 1 and getCount() nonzero gives
        // 1000; with remaining 400 it gives 400; at stage 2 it gives the full remaining. While
        // getCount() is 0 the bidding limit is used.
        long wait = 0;
        if (getCount() == 0) {
            wait = biddingTimeout;
        } else if (isParallelStage()) {
            wait = remaining;
        } else {
            wait = remaining > parallelGroupTimeout ? parallelGroupTimeout : remaining;
        }
        return wait;
    }

    @Override
    public long getRemaining() {
        return biddingTimeout;
    }

    public long getSingleSourceTimeout() {
        return singleSourceTimeout;
    }

    public StageTimeout(long biddingTimeout, long parallelGroupTimeout, long singleSourceTimeout, long waterfallTimeout, SAAdSlotType slotType, int stage, boolean bidding) {
        this.biddingTimeout = biddingTimeout;
        this.parallelGroupTimeout = parallelGroupTimeout;
        this.singleSourceTimeout = singleSourceTimeout;
        this.waterfallTimeout = waterfallTimeout;
        this.slotType = slotType;
        this.stage = stage;
        // remaining is set after fillDefaults, so a non-positive waterfallTimeout starts from
        // the filled-in default.
        this.bidding = bidding;
        fillDefaults();
        this.remaining = this.waterfallTimeout;
        if (bidding) {
            update();
        }
    }

    /**
     * Final, so a subclass cannot change what the constructor runs. Example: biddingTimeout 5000
     * with waterfallTimeout 3000 ends with bidding at 3000, so the bidding limit never exceeds the
     * whole waterfall.
     */
    public final void fillDefaults() {
        if (biddingTimeout <= 0) {
            biddingTimeout = SAAdStrategyTimeoutManager.getInstance().getLoadTimeout(slotType);
        }
        if (waterfallTimeout <= 0) {
            waterfallTimeout = SAAdStrategyTimeoutManager.getInstance().getTimeout(slotType);
        }
        if (parallelGroupTimeout <= 0) {
            parallelGroupTimeout = SAAdStrategyTimeoutManager.getInstance().getBidTimeout();
        }
        if (singleSourceTimeout <= 0) {
            singleSourceTimeout = SAAdStrategyTimeoutManager.getInstance().getFixedTimeout();
        }
        if (biddingTimeout > waterfallTimeout) {
            biddingTimeout = waterfallTimeout;
        }
    }

    @Override
    public void onStage(int stage) {
    }

    @Override
    public void onElapsed(long elapsed) {
        // update runs before the subtraction; remaining is not clamped and can fall below zero.
        update();
        remaining -= elapsed;
        SASDKManager.getInstance().logWithMsgI("瀑布流: " + label + ", 阶段耗时: " + elapsed + "ms, 剩余: " + remaining + "ms");
    }

    @Override
    public void onStageElapsed(long elapsed) {
        if (!bidding) {
            onElapsed(elapsed);
        } else {
            SASDKManager.getInstance().logWithMsgI("瀑布流: " + label + ", bidding阶段耗时: " + elapsed + "ms");
        }
    }

    @Override
    public void reset() {

    }

    /**
     * Stage 2 is the only stage getTimeout treats as parallel.
     */
    public final boolean isParallelStage() {
        return this.stage == 2;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return "timeout{" +
                (bidding ? "bidding并行" : "head bidding") +
                ", bidding: " + biddingTimeout +
                "ms, 并行组: " + parallelGroupTimeout +
                "ms, 单个广告源: " + singleSourceTimeout +
                "ms, 瀑布流: " + waterfallTimeout +
                "ms}";
    }
}
