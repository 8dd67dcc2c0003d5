/*
 * Measures a stage's elapsed time from a monotonic start, in the units of
 * YTTimeUtils.elapsedRealtimeNanos. The start is taken at construction and can be reset or copied
 * from another timer.
 */
package com.seldenix.union.ad.Internal;

import android.util.Log;

import com.seldenix.union.ad.common.YTTimeUtils;

import java.util.HashMap;
import java.util.Map;

public class SAStageTimer {
    public long getStageTimer() {
        return stageTimer;
    }

    private long stageTimer;

    public SAStageTimer() {
        this.stageTimerStart();
    }

    public void stageTimerStart() {
        this.stageTimer = YTTimeUtils.elapsedRealtimeNanos();
    }

    public void updateTimerStart(long timer){
        stageTimer = timer;
    }

    /**
     * The clock is read twice, so the logged and returned values can differ slightly.
     */
    public long stageCost() {
        Log.d("SAStageTimer", String.valueOf(YTTimeUtils.elapsedRealtimeNanos() - this.stageTimer));
        return YTTimeUtils.elapsedRealtimeNanos() - this.stageTimer;
    }

    /**
     * The "__cost__" key is the marker SASDKLogManager.LogData turns into dtime.
     */
    public Map<String, Object> extraDataWithCost() {
        Map<String, Object> dictionary = new HashMap<>();
        dictionary.put("__cost__", this.stageCost());
        return dictionary;
    }
}
