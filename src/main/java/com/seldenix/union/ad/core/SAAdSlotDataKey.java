/*
 * Keys for reading per-slot settings, each constant holding the string key used in slot data.
 */
package com.seldenix.union.ad.core;

/**
 * 广告位数据key
 */
public enum SAAdSlotDataKey {
    FullScreen("fullScreen"), RenderType("renderType"), LoadCount("adLoadNum");

    private final String value;

    SAAdSlotDataKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
