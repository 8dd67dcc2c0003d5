/*
 * Enforces per-day, per-hour and minimum-interval show limits for strategy items and whole
 * strategies, and keeps the counters across restarts. Each key maps to an SAAdLimitRecord that
 * combines a day counter, a sliding one-hour history and the last-shown timestamp. A check creates
 * a record the first time it sees a key and passes; an update counts a show and writes everything
 * back. State lives in one in-memory map: recover() fills it when the singleton is built, and
 * persist() saves it after every update. Records are stored as nested JSON, with each record's
 * JSON text held as a string value inside the outer object.
 */
package com.seldenix.union.ad.Internal;

import com.seldenix.union.ad.model.AdStrategy;
import com.seldenix.union.ad.model.AdStrategyItem;
import com.seldenix.union.ad.model.AdStrategyLimit;
import com.seldenix.union.ad.common.SASerializable;
import com.seldenix.union.ad.common.YTPersistenceUtils;
import com.seldenix.union.ad.common.YTTimeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SAAdLimitManager implements SASerializable {

  /**
   * Runs while the static instance is initialized, so saved counters are already in the map before
   * any check.
   */
  private SAAdLimitManager() {
    this.recover();
  }

  private static final SAAdLimitManager instance = new SAAdLimitManager();

  public static SAAdLimitManager getInstance() {
    return instance;
  }

  private static String SASerialization(Object object){
    Gson gson = new Gson();
    return gson.toJson(object);
  }

  /**
   * Returns null instead of throwing when the text is not valid JSON, so callers skip restoring on
   * malformed input.
   */
  private static <T> T SADeserialization(String serial, Class<T> tClass){
    try {
      Gson gson = new Gson();
      return gson.fromJson(serial, tClass);
    }catch (JsonSyntaxException e){
      return null;
    }
  }

  /**
   * Item keys (slot id and type value) and strategy names share this one map.
   */
  private final Map<String, SAAdLimitRecord> records = new HashMap<>();

  /**
   * Joins the slot id and the type value with a dash; for example, slot 123 with type value 2
   * gives 123-2.
   */
  private String getKey(AdStrategyItem item) {
    return String.format("%s-%s", item.getSlotId(), item.getType().getValue());
  }

  /**
   * A key seen for the first time gets a fresh record and passes without looking at the limits.
   * Later calls run the day, hour and interval checks against the item's limit config.
   */
  public boolean itemLimitCheck(AdStrategyItem item) {
    String key = getKey(item);
    SAAdLimitRecord record = records.get(key);
    if (record == null) {
      record = new SAAdLimitRecord();
      records.put(key, record);
      return true;
    }
    return record.validate(item.getLimit(), YTTimeUtils.currentTimestampMS());
  }

  /**
   * Looks up the record that a prior itemLimitCheck created for this key, so a check must come
   * first. It then counts the show and saves all records.
   */
  public void updateRecord(AdStrategyItem item) {
    String key = getKey(item);
    SAAdLimitRecord record = records.get(key);
    record.update(YTTimeUtils.currentTimestampMS());
    persist();
  }

  private String getStrategyKey(AdStrategy strategy){
    return strategy.getName();
  }

  /**
   * A null strategy counts as over its limit. As with items, the first check for a name only
   * creates the record and returns true.
   */
  public boolean strategyLimitCheck(AdStrategy strategy){
    if (strategy == null){
      return false;
    }
    String key = getStrategyKey(strategy);
    SAAdLimitRecord record = records.get(key);
    if (record == null) {
      record = new SAAdLimitRecord();
      records.put(key, record);
      return true;
    }
    return record.validate(strategy.getConfig(), YTTimeUtils.currentTimestampMS());
  }

  public void updateStrategyRecord(AdStrategy strategy){
    if (strategy == null){
      return;
    }
    String key = getStrategyKey(strategy);
    SAAdLimitRecord record = records.get(key);
    record.update(YTTimeUtils.currentTimestampMS());
    persist();
  }

  /**
   * Each value is the record's own JSON text, stored as a string property.
   */
  @Override
  public String serialize() {
    JsonObject jsonObject = new JsonObject();
    for(Map.Entry<String, SAAdLimitRecord> entry : this.records.entrySet()) {
      jsonObject.addProperty(entry.getKey(), entry.getValue().serialize());
    }
    return SASerialization(jsonObject);
  }

  /**
   * Replaces the whole map only when the text parses; on a parse failure the current records stay
   * as they are.
   */
  @Override
  public void deserialize(String value) {
    JsonObject jsonObject = SADeserialization(value, JsonObject.class);
    if (jsonObject != null){
      this.records.clear();
      for(Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
        SAAdLimitRecord record = new SAAdLimitRecord();
        record.deserialize(entry.getValue().getAsString());
        this.records.put(entry.getKey(), record);
      }
    }
  }

  /**
   * Restores records from the adLimitRecords entry of the shared persistence map. A null map or a
   * missing entry leaves the map empty.
   */
  private void recover() {
    Map<String, Object> cache = YTPersistenceUtils.load();
    if (cache == null) return;
    String value = (String)cache.get("adLimitRecords");
    if (value != null) {
      deserialize(value);
    }
  }

  /**
   * Reloads the whole persisted map, replaces only the adLimitRecords entry and writes the map
   * back, so other entries are kept. If loading returns null, nothing is saved.
   */
  private void persist() {
    String value = serialize();
    Map<String, Object> cache = YTPersistenceUtils.load();
    if (cache == null) return;
    cache.put("adLimitRecords", value);
    YTPersistenceUtils.persist(cache);
  }

  public interface SAAdLimitProtocol {
    boolean validate(AdStrategyLimit config, long timestamp);

    void update(long timestamp);
  }

  /**
   * Per-key state. validate passes only when all three limits pass, and update advances all three.
   */
  public static class SAAdLimitRecord implements SAAdLimitProtocol , SASerializable {
    private final SAAdLimitDayMetrics day = new SAAdLimitDayMetrics();
    private final SAAdLimitHourMetrics hour = new SAAdLimitHourMetrics();
    private long latest = 0;

    @Override
    public boolean validate(AdStrategyLimit config, long timestamp) {
      // Because of &&, hour eviction runs only when the day check passes. The interval uses the
      // same millisecond timestamps: with interval 30000 and latest 100000, a check at 125000
      // fails because 100000 is not below 95000, and one at 131000 passes. An interval of zero or
      // less turns this limit off.
      return day.validate(config, timestamp)
              && hour.validate(config, timestamp)
              && (config.getInterval() <= 0 || latest < timestamp - config.getInterval());
    }

    @Override
    public void update(long timestamp) {
      day.update(timestamp);
      hour.update(timestamp);
      latest = timestamp;
    }

    @Override
    public String serialize() {
      JsonObject json = new JsonObject();
      json.addProperty("day", day.serialize());
      json.addProperty("hour", hour.serialize());
      json.addProperty("latest", latest);
      return SASerialization(json);
    }

    @Override
    public void deserialize(String value) {
      JsonObject json = SADeserialization(value, JsonObject.class);
      if (json != null){
        if(json.has("day")){
          day.deserialize(json.get("day").getAsString());
        }
        if(json.has("hour")){
          hour.deserialize(json.get("hour").getAsString());
        }
        if(json.has("latest")){
          latest = json.get("latest").getAsLong();
        }
      }
    }

  }

  /**
   * Counts shows within the calendar day of ts, as judged by YTTimeUtils.isSameDay.
   */
  public static class SAAdLimitDayMetrics implements SAAdLimitProtocol, SASerializable {

    private long ts = YTTimeUtils.currentTimestampMS();
    private int count = 0;

    @Override
    public boolean validate(AdStrategyLimit config, long timestamp) {
      // When the day has changed, validate itself resets the counter and moves ts to now, then
      // passes whatever perDay is.
      if (!YTTimeUtils.isSameDay(ts, timestamp)) {
        ts = timestamp;
        count = 0;
        return true;
      }
      // A perDay of zero or less means no limit. With perDay 3, the fourth show of the day is
      // refused because count is already 3.
      return config.getPerDay() <= 0 || count < config.getPerDay();
    }

    @Override
    public void update(long timestamp) {
      // Only the count changes; validate, not this method, moves the day window.
      count++;
    }

    @Override
    public String serialize() {
      JsonObject jsonObject = new JsonObject();
      jsonObject.addProperty("ts", ts);
      jsonObject.addProperty("count", count);
      return SASerialization(jsonObject);
    }

    @Override
    public void deserialize(String value) {
      JsonObject jsonObject = SADeserialization(value, JsonObject.class);
      if (jsonObject != null){
        long jTs = jsonObject.get("ts").getAsLong();
        int jCount = jsonObject.get("count").getAsInt();
        // A count stored on an earlier day is dropped, and ts keeps its construction-time value.
        if (YTTimeUtils.isToday(jTs)) {
          count = jCount;
        }
      }
    }
  }


  /**
   * Sliding one-hour window that holds the timestamp of each recent show.
   */
  public static class SAAdLimitHourMetrics implements SAAdLimitProtocol, SASerializable {

    private List<Long> history = new ArrayList<>();

    @Override
    public boolean validate(AdStrategyLimit config, long timestamp) {
      evict(timestamp);
      // A perHour of zero or less means no limit; otherwise the number of shows in the last hour
      // must be below it.
      return config.getPerHour() <= 0 || history.size() < config.getPerHour();
    }

    @Override
    public void update(long timestamp) {
      history.add(timestamp);
    }

    /**
     * Drops entries older than one hour before timestamp. With shows at minutes 0, 10 and 20, a
     * check at minute 70 sets the deadline to minute 10, removes the minute-0 entry and keeps the
     * one at exactly minute 10. Expired values are collected first so the list is not changed
     * while it is being iterated.
     */
    private void evict(long timestamp) {
      long deadline = timestamp - 3600 * 1000L;
      List<Long> expired = new ArrayList<>();
      for (Long t : history) {
        if (t < deadline) {
          expired.add(t);
        }
      }
      if (expired.size() > 0) {
        history.removeAll(expired);
      }
    }

    @Override
    public String serialize() {
      return SASerialization(history);
    }

    /**
     * Rebuilds the list from a JSON array of longs and at once evicts entries older than an hour
     * before now. Invalid JSON leaves the current history as it is.
     */
    @Override
    public void deserialize(String value) {
      Long[] jHistory = SADeserialization(value, Long[].class);
      if (jHistory != null){
        this.history = new ArrayList<>();
        Collections.addAll(history, jHistory);
        evict(YTTimeUtils.currentTimestampMS());
      }
    }
  }
}
