/*
 * Whether a strategy item is placed manually or by bidding, with codes 0 and 1.
 */
package com.seldenix.union.ad.core;

/**
 * 广告策略枚举类
 */
public enum SAAdStrategyItemType {
    Manual(0), Bidding(1);

    private final int value;

    SAAdStrategyItemType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
