/*
 * Tracks each ad strategy item's outcome in one load run and decides when the run ends. Events
 * that arrive before start() are buffered in the pending lists; start() builds one LoadRecord per
 * merged item, highest price first, and then replays them. Each later event updates its record and
 * calls checkCompletion, which finishes once targetCount successes are counted in price order or
 * every record has settled, and then runs onFinished. The result getters answer only after the run
 * is Finished.
 */
package com.seldenix.union.ad.core.pipeline;

import com.seldenix.union.ad.auction.AdFlow;
import com.seldenix.union.ad.core.SAAdStrategyItemType;
import com.seldenix.union.ad.model.AdBase;
import com.seldenix.union.ad.model.AdStrategy;
import com.seldenix.union.ad.model.AdStrategyItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * manages the record of AdItem in processing.
 *
 */
public class SAAdLoadingProcessor {
    public enum SAAdLoadingProcessorStatus { Waiting, Working, Finished, }
    public Runnable onFinished;
    public List<AdStrategyItem> primaryItems;    // ad items by primary provider
    public List<AdStrategyItem> secondaryItems;    // ad items by secondary provider
    // events received before start() are kept here and replayed
    public List<AdStrategyItem> pendingTimeouts = new ArrayList<>();
    public List<AdBase> pendingResults = new ArrayList<>();
    public List<AdStrategyItem> pendingFailures = new ArrayList<>();
    /**
     * Guards every status and record change; checkCompletion relies on its caller holding it, and
     * onFinished runs while it is held.
     */
    public final Object lock = new Object();
    public SAAdLoadingProcessorStatus status = SAAdLoadingProcessorStatus.Waiting;
    
    /**
     * Number of results that ends the run: the strategy's load count, set when the flow is built.
     */
    public int targetCount;
    /**
     * First record checkCompletion has not passed; successes before it are already counted, so the
     * next call resumes here.
     */
    public int nextIndex = 0;
    public int successCount = 0;
    /**
     * When true, a run that settles every record with fewer than targetCount successes still
     * reports success and getResults returns the shorter list.
     */
    public boolean allowPartial = true;

    public List<LoadRecord> records;
    public Map<String, Integer> recordIndexes;

    public enum SAAdLoadingRecordStatus { Waiting, Timeout, Success, Failure, }

    public static class LoadRecord {
        public SAAdLoadingRecordStatus status = SAAdLoadingRecordStatus.Waiting;
        public List<AdBase> results = null;

        public SAAdLoadingRecordStatus getStatus() {
            return status;
        }

        public List<AdBase> getResults() {
            return results;
        }

        public LoadRecord(AdStrategyItem item) {

        }

        public void update(boolean succ, List<AdBase> results) {
            if (succ) {
                this.status = SAAdLoadingRecordStatus.Success;
                this.results = results;
            } else {
                this.status = SAAdLoadingRecordStatus.Failure;
            }
        }

        public void markTimeout() {
            this.status = SAAdLoadingRecordStatus.Timeout;
        }
    }

    /**
     * 记录竞价列表数据
     * */
    public final void initRecords(List<AdStrategyItem> items) {
        // Sorts a copy by price, highest first; Collections.sort is stable, so equal prices keep
        // the merged order.
        List<AdStrategyItem> sortedItems = new ArrayList<>(items);
        Collections.sort(sortedItems, (a, b) -> {
            return AdStrategy.compareRatio(a.getPrice(), b.getPrice()) * -1;
        });

        List<LoadRecord> records = new ArrayList<>(items.size());
        Map<String, Integer> indexes = new HashMap<>(items.size());

        for (int i = 0; i < sortedItems.size(); ++i) {
            AdStrategyItem item = sortedItems.get(i);
            if (item.getType() == SAAdStrategyItemType.Bidding) {
                item.setMinPrice(item.getPrice());
            }
            records.add(new LoadRecord(item));
            // The key is the item's hashCode as text; items with equal hashCode share one key, and
            // the later index wins.
            indexes.put(keyOf(item), i);
        }
        this.records = Collections.unmodifiableList(records);
        this.recordIndexes = Collections.unmodifiableMap(indexes);
    }

    public SAAdLoadingProcessor(List<AdStrategyItem> primaryItems, List<AdStrategyItem> secondaryItems, Runnable onFinished) {
        this.primaryItems = new LinkedList<>(primaryItems);
        this.secondaryItems = new ArrayList<>(secondaryItems);
        this.onFinished = onFinished;
    }

    public final String keyOf(AdStrategyItem item) {
        return String.valueOf(item.hashCode());
    }
    public final LoadRecord recordOf(AdStrategyItem item) {
        String key = keyOf(item);
        // The item must be one passed to initRecords; otherwise get returns null and unboxing it
        // throws NullPointerException.
        int index = recordIndexes.get(key);
        return records.get(index);
    }

    /**
     * 广告超时
     */
    public void onTimeout(AdStrategyItem item) {
        synchronized (this.lock) {
            if (status == SAAdLoadingProcessorStatus.Waiting) {
                pendingTimeouts.add(item);
            } else {
                recordOf(item).markTimeout();
                checkCompletion();
            }
        }
    }

    public boolean onResult(AdBase result) {
        List<AdBase> results = Collections.singletonList(result);
        return onSuccess(result.getItem(), results);
    }

    /**
     * Returns true only when this result completes the run successfully; buffered results return
     * false and are replayed one ad at a time.
     */
    public boolean onSuccess(AdStrategyItem item, List<AdBase> results) {
        synchronized (this.lock) {
            if (status == SAAdLoadingProcessorStatus.Waiting) {
                pendingResults.addAll(results);
                return false;
            } else {
                recordOf(item).update(true, results);
                return checkCompletion();
            }
        }
    }

    public boolean onFailure(AdStrategyItem item) {
        synchronized (lock) {
            if (status == SAAdLoadingProcessorStatus.Waiting) {
                pendingFailures.add(item);
                return false;
            } else {
                recordOf(item).update(false, null);
                return checkCompletion();
            }
        }
    }

    /**
     * 广告平台异常情况
     * @param item
     */
    public void onItemFailed(AdStrategyItem item) {
        synchronized (lock) {
            if (status == SAAdLoadingProcessorStatus.Waiting) {
                pendingFailures.add(item);
            } else {
                // After start, a platform failure marks the record Timeout, not Failure, though a
                // buffered one is replayed as Failure; both count as settled without success.
                recordOf(item).markTimeout();
                checkCompletion();
            }
        }
    }

    /**
     * Ends the run without calling onFinished; later events still update records, but
     * checkCompletion returns false at once.
     */
    public void finish() {
        synchronized (lock) {
            if (status != SAAdLoadingProcessorStatus.Finished) {
                status = SAAdLoadingProcessorStatus.Finished;
            }
        }
    }

    public void start() {
        synchronized (lock) {
            this.status = SAAdLoadingProcessorStatus.Working; 
            // Records must exist before the replay below, since each event looks up its record;
            // the lock is reentrant, so nested synchronized calls do not block.
            initRecords(AdFlow.mergeBidItems(this.secondaryItems, this.primaryItems));
            for (AdStrategyItem item: pendingTimeouts) {
                onTimeout(item);
            }
            for (AdBase result: pendingResults) {
                onResult(result);
            }
            for (AdStrategyItem item: pendingFailures) {
                onFailure(item);
            }
        }
    }

    /**
     * Example with targetCount 2 and records A Success, B Waiting, C Success: A makes successCount
     * 1, and B stops the walk at index 1; when B fails, the walk resumes at B, counts C as 2 and
     * returns true.
     */
    public final boolean checkCompletion() {
        if (this.status == SAAdLoadingProcessorStatus.Finished) {
            return false;
        }
        
        for (; this.nextIndex < this.records.size(); ++this.nextIndex) {
            LoadRecord itemRecord = this.records.get(nextIndex);
            
            // A higher-priced item that is still pending keeps lower ones from counting, so
            // successes are taken in price order.
            if (itemRecord.getStatus() == SAAdLoadingRecordStatus.Waiting) {
                return false;
            } else if (itemRecord.getStatus() == SAAdLoadingRecordStatus.Success) {
                successCount++;
                if (successCount >= targetCount) {
                    ++this.nextIndex;
                    this.status = SAAdLoadingProcessorStatus.Finished;
                    if (this.onFinished != null) {
                        this.onFinished.run();
                    }
                    return true;
                }
            }
        }
        // Every record has settled without reaching targetCount; the run ends anyway and succeeds
        // only if partial results are allowed and at least one arrived.
        this.status = SAAdLoadingProcessorStatus.Finished;
        if (this.onFinished != null) {
            this.onFinished.run();
        }
        return this.allowPartial && successCount > 0;
    }

    /**
     * Returns up to targetCount results once finished, otherwise null.
     * @return
     */
    public List<AdBase> getResults() {
        synchronized (lock) {
            if (this.status == SAAdLoadingProcessorStatus.Finished) {

                List<AdBase> results = new ArrayList<>();
                int resultCount = 0;
                for (LoadRecord itemRecord: records) {
                    if (itemRecord.getStatus() != SAAdLoadingRecordStatus.Success) {
                        continue;
                    }
                    results.addAll(itemRecord.getResults());
                    resultCount += itemRecord.getResults().size();
                    // Example with targetCount 2: A gives one ad, B failed, C gives three; the
                    // count goes 1 then 4, so the list is A's ad plus C's first.
                    if (resultCount >= this.targetCount) {
                        return results.subList(0, targetCount);
                    }
                }
                if (results.size() < targetCount && allowPartial) {
                    return results;
                }
                return null;
            } else {
                return null;
            }
        }

    }

    /**
     * Returns the ads past the first targetCount, in getResults order, or null when the run is not
     * finished or nothing overflows. The walk stops at the first Waiting record, and in the
     * example above it returns C's last two ads.
     */
    public List<AdBase> getOverflowResults() {
        synchronized (lock) {
            if (this.status == SAAdLoadingProcessorStatus.Finished) {
                List<AdBase> results = new ArrayList<>();
                for (LoadRecord itemRecord: records) {
                    if (itemRecord.getStatus() == SAAdLoadingRecordStatus.Waiting) {
                        break;
                    } else if (itemRecord.getStatus() == SAAdLoadingRecordStatus.Success) {
                        results.addAll(itemRecord.getResults());
                    }
                }
                if (results.size() > targetCount) {
                    return results.subList(targetCount, results.size());
                }
            }
            return null;
        }
    }

}
