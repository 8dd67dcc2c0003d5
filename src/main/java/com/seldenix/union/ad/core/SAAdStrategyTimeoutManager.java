/*
 * Holds fixed timeout settings for ad strategy runs, shared through the static instance. Load and
 * overall timeouts are looked up per slot type, with a default for types missing from their maps;
 * the bid and fixed timeouts are single constants.
 */
package com.seldenix.union.ad.core;

import com.seldenix.union.ad.model.AdCounter;
import com.seldenix.union.ad.model.FixedTimeout;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SAAdStrategyTimeoutManager {
    public static final SAAdStrategyTimeoutManager instance = new SAAdStrategyTimeoutManager();

    public SAAdStrategyTimeoutManager() {
        // built but not kept
        new FixedTimeout(2000);
        Collections.unmodifiableMap(new HashMap<SAAdSlotType, AdCounter>(){
            {
                put(SAAdSlotType.Splash, new FixedTimeout(1500));
            }
        });
    }

    public static SAAdStrategyTimeoutManager getInstance() {
        return instance;
    }

    public final long defaultLoadTimeout = 2000;
    public final Map<SAAdSlotType, Long> loadTimeouts = Collections.unmodifiableMap(new HashMap<SAAdSlotType, Long>(){
        {
            put(SAAdSlotType.Splash, 2000L);
        }
    });
    public final long bidTimeout = 2000;
    /**
     * Only Splash is listed, at 2000 ms, the same as defaultLoadTimeout, so every type gets 2000
     * ms.
     */
    public long getLoadTimeout(SAAdSlotType type) {
        Long timeout = loadTimeouts.get(type);
        return timeout == null ? defaultLoadTimeout : timeout;
    }

    public final long fixedTimeout = 2000;
    public final long defaultTimeout = 5000;
    public final Map<SAAdSlotType, Long> timeouts =  Collections.unmodifiableMap(new HashMap<SAAdSlotType, Long>(){
        {
            put(SAAdSlotType.Splash, 5000L);
            put(SAAdSlotType.Banner, 10000L);
            put(SAAdSlotType.Feed, 10000L);
            put(SAAdSlotType.RewardVideo, 60000L);
            put(SAAdSlotType.Interstitial, 60000L);
        }
    });
    /**
     * Example: Banner gets 10000 ms from the map, while Paster and Unknown are absent and fall
     * back to defaultTimeout, 5000 ms.
     */
    public long getTimeout(SAAdSlotType type) {
        Long timeout = timeouts.get(type);
        return timeout == null ? defaultTimeout : timeout;
    }

    /** 提前竞价超时 */
    public long getBidTimeout() {
        return bidTimeout;
    }

    /** 固定超时值 */
    public long getFixedTimeout() {
        return fixedTimeout;
    }
}
