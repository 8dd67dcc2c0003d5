/*
 * Frequency caps for a strategy: at most perDay and perHour starts plus a minimum interval between
 * two starts, held as public fields with accessors. Nothing here checks or enforces them; toString
 * prints all three.
 */
package com.seldenix.union.ad.model;

/** 广告策略的发起次数限制 */
public class AdStrategyLimit {
    /** 每天最大发起次数 */
    public int perDay;

    /** 每小时最大发起次数 */
    public int perHour;

    /** 两次发起的最小间隔 */
    public int interval;

    public int getPerDay() {
        return perDay;
    }

    public void setPerDay(int perDay) {
        this.perDay = perDay;
    }

    public int getPerHour() {
        return perHour;
    }

    public void setPerHour(int perHour) {
        this.perHour = perHour;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    @Override
    public String toString() {
        return "SAAdStrategyLimit{" +
                "perDay=" + perDay +
                ", perHour=" + perHour +
                ", interval=" + interval +
                '}';
    }
}
