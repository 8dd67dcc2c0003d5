/*
 * Builds the extra key-value maps attached to SDK log events for an ad position. The slot-info map
 * is filled from the strategy that SASDKManager holds for the position id: group, abTest fields,
 * parallel mode, limit flag and load count. Each of these values comes from its own separate
 * strategy lookup. The failure variant adds the error code and message. The expose-price variant
 * carries only the item's minimum price as a string.
 */
package com.seldenix.union.ad.Internal;

import android.util.Log;

import com.seldenix.union.ad.model.AdSlot2;
import com.seldenix.union.ad.model.AdStrategy;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTObjectUtils;
import com.seldenix.union.ad.core.SAAdSlotType;

import java.util.HashMap;
import java.util.Map;

public class SAAdLogDataHelper {
    /**
     * Uses an anonymous HashMap subclass with an instance initializer; the result holds only the
     * exposeprice entry.
     */
    public static Map<String, Object> extraDataWithExposePrice(AdStrategyItem item) {
        return new HashMap<String, Object>() {
            {
                put("exposeprice", String.valueOf(item.getMinPrice()));
            }
        };
    }

    /**
     * Without an error, the result is just the plain slot-info map.
     */
    public static Map<String, Object> extraFailureDataWithSlotInfo(String sposId, SAAdSlotType type, SAError error) {
        Map<String, Object> map = extraDataWithSlotInfo(sposId, type);
        if (error != null) {
            map.put("__error__", error.getCode());
            map.put("__err_msg__", error.getMessage());
        }
        return map;
    }

    public static Map<String, Object> extraDataWithSlotInfo(String sposId, SAAdSlotType type) {
        // The type value is written under both spostype and restype.
        final String spostype = String.valueOf(type.getValue());

        String tcfgroup = getGroupId(sposId);
        Log.e("Notice", "tfcgroup:" + tcfgroup + " 当前线程:" + Thread.currentThread());
        // A missing group is logged as null but stored as an empty string, so tfcgroup is always
        // present.
        if (tcfgroup == null) {
	    tcfgroup = "";
        }
        final String _tfcgroup = tcfgroup;

        Map<String, Object> extra = new HashMap<String, Object>() {
            {
                put("sposid", sposId);
                put("spostype", spostype);
                put("tfcgroup", _tfcgroup);
                put("restype", spostype);
            }
        };
        // The optional fields below are added only when non-null, so they are all absent when no
        // strategy is found.
        String abTestId = getAbTestId(sposId);
        if (abTestId != null) {
            extra.put("abTestId", abTestId);
        }
        String abTestRatioId = getAbTestRatioId(sposId);
        if (abTestRatioId != null) {
            extra.put("abTestRatioId", abTestRatioId);
        }
        String abTestType = getAbTestType(sposId);
        if (abTestType != null) {
            extra.put("abTestType", abTestType);
        }
        String fptype = getFptype(sposId);
        if (fptype != null) {
            extra.put("fptype", fptype);
        }
        String bftype = getBfType(sposId);
        if (bftype != null) {
            extra.put("bftype", bftype);
        }

        // adnum is always set, falling back to 1 when no strategy is found.
        String adnum = getAdNum(sposId);
        extra.put("adnum", adnum);
        return extra;
    }

    /**
     * Takes the slot id of the first regular item, or of the first standby item when there are no
     * regular items.
     */
    private static String getGroupId(String sposId) {
        AdStrategy strategy = SASDKManager.getInstance().strategy(sposId);
        if (strategy == null) return null;

        if (!YTObjectUtils.emptyArray(strategy.getItems())) {
            return strategy.getItems().get(0).getSlotId();
        }
        if (!YTObjectUtils.emptyArray(strategy.getStandbyItems())) {
            return strategy.getStandbyItems().get(0).getSlotId();
        }
        return null;
    }

    /**
     * When both lists are non-empty, the first standby item's slot replaces the regular one, so
     * extra1 is read from the standby slot.
     */
    private static String getAbTestId(String sposId) {
        AdStrategy strategy = SASDKManager.getInstance().strategy(sposId);
        if (strategy == null) return null;

        AdSlot2 abtest = null;
        if (!YTObjectUtils.emptyArray(strategy.getItems())) {
            abtest = strategy.getItems().get(0).getSlot();
        }
        if (!YTObjectUtils.emptyArray(strategy.getStandbyItems())) {
            abtest = strategy.getStandbyItems().get(0).getSlot();
        }
        if (abtest == null) return null;
        return abtest.getExtra1();
    }

    /**
     * Chooses the slot the same way as getAbTestId and returns its extra3.
     */
    private static String getAbTestType(String sposId) {
        AdStrategy strategy = SASDKManager.getInstance().strategy(sposId);
        if (strategy == null) return null;

        AdSlot2 abtest = null;
        if (!YTObjectUtils.emptyArray(strategy.getItems())) {
            abtest = strategy.getItems().get(0).getSlot();
        }
        if (!YTObjectUtils.emptyArray(strategy.getStandbyItems())) {
            abtest = strategy.getStandbyItems().get(0).getSlot();
        }
        if (abtest == null) return null;
        return abtest.getExtra3();
    }

    /**
     * Chooses the slot the same way as getAbTestId and returns its extra2.
     */
    private static String getAbTestRatioId(String sposId) {
        AdStrategy strategy = SASDKManager.getInstance().strategy(sposId);
        if (strategy == null) return null;
        AdSlot2 abtest = null;
        if (!YTObjectUtils.emptyArray(strategy.getItems())) {
            abtest = strategy.getItems().get(0).getSlot();
        }
        if (!YTObjectUtils.emptyArray(strategy.getStandbyItems())) {
            abtest = strategy.getStandbyItems().get(0).getSlot();
        }
        if (abtest == null) return null;
        return abtest.getExtra2();
    }

    /**
     * Price parallelization wins: 1 when it is on, otherwise 2 for parallel standby, otherwise 0.
     */
    private static String getFptype(String sposId) {
        AdStrategy strategy = SASDKManager.getInstance().strategy(sposId);
        if (strategy == null) return null;
        if (strategy.getPriceParallelization()) return "1";
        if (strategy.getParallelizationStandby()) return "2";
        return "0";
    }

    /**
     * Returns 1 only when the strategy's limit is exactly 1.
     */
    private static String getBfType(String sposId) {
        AdStrategy strategy = SASDKManager.getInstance().strategy(sposId);
        if (strategy == null) return null;
        if (strategy.getLimit() == 1) return "1";
        return "0";
    }

    private static String getAdNum(String sposId) {
        AdStrategy strategy = SASDKManager.getInstance().strategy(sposId);
        if (strategy == null) return "1";
        return String.valueOf(strategy.getLoadCount());
    }
}
