/*
 * Process-wide pool of cached objects, kept in lists keyed by string (slots use "SLOT-" plus the
 * id), with a lifetime per item. put appends, get removes and returns the oldest, and a background
 * Cleaner drops expired items every 10 seconds, calling cacheExpire on each. All three synchronize
 * on the same map, so a get and a cleaner pass never interleave.
 */
package com.seldenix.union.ad.common;

import com.seldenix.union.ad.Internal.SASDKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SACachePool {

    private static final String SA_SLOT_CACHE_KEY_PREFIX = "SLOT-";

    private final static SACachePool INSTANCE = new SACachePool();

    private final Map<String, List<Item<CacheObject>>> pool = new HashMap<>();

    private final Cleaner cleaner;

    /**
     * The cleaner starts here, when INSTANCE is created on first class load, and its thread runs
     * for the life of the process.
     */
    private SACachePool() {
        this.cleaner = new Cleaner(pool);
        this.cleaner.startCleaner();
    }

    public static SACachePool getInstance() {
        return INSTANCE;
    }

    public static String keyForSlot(String slotId) {
        return SA_SLOT_CACHE_KEY_PREFIX + slotId;
    }

    /**
     * timeout is a lifetime in milliseconds from now; several items may share a key and are kept
     * in insertion order.
     */
    public void put(String key, CacheObject object, long timeout) {
        synchronized (this.pool) {
            Item<CacheObject> item = new Item<>(object, timeout);
            List<Item<CacheObject>> items = this.pool.get(key);
            if (items == null) {
                items = new ArrayList<>();
                this.pool.put(key, items);
            }
            items.add(item);
        }
    }

    /**
     * FIFO: returns the first item still listed and removes it. The deadline is not checked here,
     * so an item past its time can still be obtained until the next cleaner pass.
     */
    public CacheObject get(String key) {
        synchronized (this.pool) {
            List<Item<CacheObject>> items = this.pool.get(key);
            if (!YTObjectUtils.emptyArray(items)) {
                Item<CacheObject> item = items.get(0);
                items.remove(0);
                return item.obj;
            }
            return null;
        }
    }

    public boolean containsObject(String key) {
        synchronized (this.pool) {
            List<Item<CacheObject>> items = this.pool.get(key);
            return !YTObjectUtils.emptyArray(items);
        }
    }

    /**
     * Stores an absolute deadline: an item put at time T with timeout 30000 expires at T + 30000
     * ms.
     */
    public static class Item<CacheObject> {
        private final CacheObject obj;
        private final long timeout;

        public Item(CacheObject obj, long timeout) {
            this.obj = obj;
            this.timeout = YTTimeUtils.currentTimestampMS() + timeout;
        }
    }

    public static class Cleaner {

        private static final long SA_CLEANER_INTERVAL = 10;

        private final Map<String, List<Item<CacheObject>>> pool;
        private final ScheduledExecutorService timer;

        public Cleaner(Map<String, List<Item<CacheObject>>> pool) {
            this.pool = pool;
            this.timer = Executors.newSingleThreadScheduledExecutor();
        }

        public void startCleaner() {
            Runnable task = this::clean;
            this.timer.scheduleAtFixedRate(task, SA_CLEANER_INTERVAL, SA_CLEANER_INTERVAL, TimeUnit.SECONDS);
        }

        /**
         * Rebuilds each key's list from the items whose deadline is still ahead. Replacing the
         * list of an existing key does not change the key set, so the iteration continues. Keys
         * whose items all expired remain with empty lists.
         */
        private void clean() {
            synchronized (this.pool) {
                long nowTS = YTTimeUtils.currentTimestampMS();
                for (String key : this.pool.keySet()) {
                    List<Item<CacheObject>> originItems = new ArrayList<>();
                    List<Item<CacheObject>> items = this.pool.get(key);
                    for (int i = 0; i < items.size(); i++) {
                        Item<CacheObject> item = items.get(i);
                        if (item.timeout > nowTS) {
                            originItems.add(item);
                        } else {
                            item.obj.cacheExpire();
                            SASDKManager.getInstance().logWithMsg("cache pool item: " + item + " is expired");
                        }
                    }
                    this.pool.put(key, originItems);
                }
            }

        }

    }

    public interface CacheObject {
        void cacheExpire();
    }

}
