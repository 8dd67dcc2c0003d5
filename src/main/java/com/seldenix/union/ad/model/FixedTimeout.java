/*
 * Countdown whose timeout is the constant passed in, unaffected by stage or elapsed time.
 */
package com.seldenix.union.ad.model;

/**
 * 固定时长的倒计时
 */
public class FixedTimeout extends AdCounter {

    public final long timeoutMillis;

    public FixedTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public long getTimeout() {
        return timeoutMillis;
    }
}
