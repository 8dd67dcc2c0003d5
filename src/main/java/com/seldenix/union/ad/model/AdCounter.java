/*
 * Abstract TimeoutTracker that counts update calls since the last reset and stamps each reset with
 * the current time in milliseconds.
 */
package com.seldenix.union.ad.model;

import com.seldenix.union.ad.common.YTTimeUtils;

public abstract class AdCounter implements TimeoutTracker {

    public int count = 0;

    public long resetTimeMs;

    public int getCount() {
        return count;
    }

    @Override
    public void reset() {
        count = 0;
        resetTimeMs = YTTimeUtils.currentTimestampMS();
    }

    @Override
    public void update() {
        this.count += 1;
        YTTimeUtils.currentTimestampMS();
    }

    @Override
    public long getRemaining() {
        // Always zero here, whatever the count or the reset time.
        return 0;
    }
}
