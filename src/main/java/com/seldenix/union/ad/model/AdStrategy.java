/*
 * Holds one slot's waterfall configuration and starts a load from it. load filters the main and
 * standby items by render type and per-item limits, records each limit rejection in a shared error
 * map, copies the standby items, and hands both lists with a copied stage timeout to an AdFlow
 * built by AdFlowFactory. The flow stays referenced in YTObjectRetainer under a random key until
 * its finish callback releases it. The static helpers build and append to the error map that
 * filtering and the flow share.
 */
package com.seldenix.union.ad.model;

import com.seldenix.union.ad.Internal.SAAdLimitManager;
import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTJsonUtils;
import com.seldenix.union.ad.common.YTMathUtils;
import com.seldenix.union.ad.common.YTObjectRetainer;
import com.seldenix.union.ad.common.YTObjectUtils;
import com.seldenix.union.ad.core.SAAdSlotType;
import com.seldenix.union.ad.auction.AdFlow;
import com.seldenix.union.ad.auction.AdFlowFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdStrategy {

    public SAAdSlotType slotType;

    public boolean renderTypeFilter;

    public int parallelism;

    public int maxCache;

    public boolean priceParallelization;

    public boolean parallelizationStandby;

    public int limit;

    public float ratio;

    public int loadCount;

    public List<AdStrategyItem> items;

    public List<AdStrategyItem> standbyItems;

    public String name;

    public StageTimeout context;

    public AdStrategyLimit config;

    public SAAdSlotType getSlotType() {
        return slotType;
    }

    public void setSlotType(SAAdSlotType slotType) {
        this.slotType = slotType;
    }

    public boolean getRenderTypeFilter() {
        return renderTypeFilter;
    }

    public void setRenderTypeFilter(boolean renderTypeFilter) {
        this.renderTypeFilter = renderTypeFilter;
    }

    public int getParallelism() {
        return parallelism;
    }

    public void setParallelism(int parallelism) {
        this.parallelism = parallelism;
    }

    public int getMaxCache() {
        return maxCache;
    }

    public void setMaxCache(int maxCache) {
        this.maxCache = maxCache;
    }

    public boolean getPriceParallelization() {
        return priceParallelization;
    }

    public void setPriceParallelization(boolean priceParallelization) {
        this.priceParallelization = priceParallelization;
    }

    public boolean getParallelizationStandby() {
        return parallelizationStandby;
    }

    public void setParallelizationStandby(boolean parallelizationStandby) {
        this.parallelizationStandby = parallelizationStandby;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public int getLoadCount() {
        return loadCount;
    }

    /**
     * Clamps non-positive counts to 1: setLoadCount(0) or setLoadCount(-2) stores 1, and
     * setLoadCount(3) stores 3. The field itself holds 0 until this setter runs.
     */
    public void setLoadCount(int loadCount) {
        this.loadCount = loadCount > 0 ? loadCount : 1;
    }

    public List<AdStrategyItem> getItems() {
        return items;
    }

    public void setItems(List<AdStrategyItem> items) {
        this.items = items;
    }

    public List<AdStrategyItem> getStandbyItems() {
        return standbyItems;
    }

    public void setStandbyItems(List<AdStrategyItem> standbyItems) {
        this.standbyItems = standbyItems;
    }

    public AdStrategyLimit getConfig() {
        return config;
    }

    public void setConfig(AdStrategyLimit config) {
        this.config = config;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public StageTimeout getContext() {
        return context;
    }

    public void setContext(StageTimeout context) {
        this.context = context;
    }

    /**
     * Every error map starts with an empty list under ERR_INFO; appendError relies on that entry
     * being present and being a List.
     */
    public static Map<String, Object> createErrorMap() {
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("ERR_INFO", new ArrayList<>());
        return errorMap;
    }

    /**
     * Static synchronized, so appends from concurrent loads serialise on the AdStrategy class
     * lock; each entry is whatever SAError.buildAdError builds from the item and error.
     */
    public static synchronized void appendError(Map<String, Object> errorMap, AdStrategyItem item, SAError error){
        List errs = (List) errorMap.get("ERR_INFO");
        errs.add(SAError.buildAdError(item, error));
    }

    public static boolean isFeedType(SAAdSlotType slotType) {
        return slotType == SAAdSlotType.Feed;
    }

    /**
     * Delegates to YTMathUtils.compareFloat with a third argument of 4; the result follows that
     * method's ordering convention.
     */
    public static int compareRatio(float left, float right) {
        return YTMathUtils.compareFloat(
                left, right, 4
        );
    }

    public void load(AdLoadCallbacks callbacks) {
        Map<String, Object> errorMap = createErrorMap();

        // extras must be non-null here; the load count travels in the same map that the flow
        // receives with the callbacks.
        callbacks.getExtras().put(
                "sa_ad_load_count", loadCount
        );

        List<AdStrategyItem> filteredItems = filterItems(
                this.items, errorMap, callbacks
        );

        // Only standby items are copied through AdStrategyItemSnapshot.copyOf; main items reach
        // the flow as the same objects held in items.
        List<AdStrategyItem> filteredStandby = copyItems(
                filterItems(this.standbyItems, errorMap, callbacks)
        );

        SASDKManager.getInstance().logWithMsgI(
                "瀑布流: " + name
                        + ", " + context.toString()
                        + ", " + callbacks.getExtras().get("uuid")
        );
        // setLabel is called on the copy, not on this.context, which the log line above and later
        // loads read.
        StageTimeout context = this.context.copy();
        context.setLabel(name);


        // The retainer holds the flow under a random key so it stays referenced after this method
        // returns; only the finish callback releases it.
        String retainKey = YTObjectRetainer.randomKey();
        AdFlow flow = AdFlowFactory.create(
                this, filteredStandby, filteredItems, context
        );
        YTObjectRetainer.getInstance().retain(retainKey, flow);
        flow.start(callbacks, errorMap, () -> {
            YTObjectRetainer.getInstance().release(retainKey);
            SASDKManager.getInstance().logWithMsgI(
                    "瀑布流 finish: " + name + ", " + callbacks.getExtras().get("uuid")
            );
        });
    }

    /**
     * Builds a new list of snapshot copies; an empty input gives an empty list, and the result is
     * never null.
     */
    public final List<AdStrategyItem> copyItems(List<AdStrategyItem> origin) {
        List<AdStrategyItem> list = new ArrayList<>();
        if (!YTObjectUtils.emptyArray(origin)) {
            for (AdStrategyItem item : origin) {
                AdStrategyItem copy = AdStrategyItemSnapshot.copyOf(item);
                list.add(copy);
            }
        }
        return list;
    }

    /**
     * Returns a new list of the items that pass both filters, in input order. With
     * renderTypeFilter on and a Boolean under sa_ad_render_type, an item stays only when that
     * Boolean equals renderType != 0: a true request keeps renderType 2 and drops renderType 0.
     * Render-type drops are silent, while items failing itemLimitCheck are logged and added to
     * errorMap as SLOT_REQUEST_LIMIT_ERROR. With the flag off or the key absent, only the limit
     * check applies.
     */
    public final List<AdStrategyItem> filterItems(
            List<AdStrategyItem> originItems,
            Map<String, Object> errorMap,
            AdLoadCallbacks callbacks
    ) {
        SAAdLimitManager limitMgr = SAAdLimitManager.getInstance();
        List<AdStrategyItem> list = new ArrayList<>();
        if (!YTObjectUtils.emptyArray(originItems)) {
            for (AdStrategyItem item : originItems) {
                if (getRenderTypeFilter()
                        && callbacks.getExtras().get("sa_ad_render_type") != null
                        && (boolean) callbacks.getExtras().get("sa_ad_render_type")
                        != (item.getRenderType() != 0)
                ) {
                    continue;
                }
                if (limitMgr.itemLimitCheck(item)) {
                    list.add(item);
                } else {
                    SASDKManager.getInstance().logWithMsg(
                            String.format(
                                    "strategy limit exceeded: %s, %s",
                                    item,
                                    item.getLimit()
                            )
                    );
                    appendError(errorMap, item, SAError.SLOT_REQUEST_LIMIT_ERROR);
                }
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return "SAAdStrategy{" +
                "parallelism=" + parallelism +
                ", maxCache=" + maxCache +
                ", priceParallelization=" + priceParallelization +
                ", parallelizationStandby=" + parallelizationStandby +
                '}';
    }

    /**
     * Looks only at the first standby item when standby is non-empty, and otherwise at the first
     * main item, reporting whether its slot data's renderType is non-zero. Example: standby
     * [renderType 0] with items [renderType 1] gives false.
     */
    public boolean hasRenderType() {

        if (!YTObjectUtils.emptyArray(standbyItems)) {
            Iterator<AdStrategyItem> iterator = standbyItems.iterator();
            if (iterator.hasNext()) {
                AdStrategyItem item = iterator.next();
                return YTJsonUtils.safeGetInt(
                        item.getSlot().getData(), "renderType"
                ) != 0;
            }
        }
        
        if (!YTObjectUtils.emptyArray(items)) {
            Iterator<AdStrategyItem> iterator = items.iterator();
            if (iterator.hasNext()) {
                AdStrategyItem item = iterator.next();
                return YTJsonUtils.safeGetInt(
                        item.getSlot().getData(), "renderType"
                ) != 0;
            }
        }
        return false;
    }
}
