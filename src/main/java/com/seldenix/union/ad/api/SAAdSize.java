/*
 * Immutable width and height without validation; any int, including other negative values, is
 * stored unchanged.
 */
package com.seldenix.union.ad.api;

/**
 * Requested ad size in pixels; -2 (WRAP_CONTENT) passes through as is.
 */
public class SAAdSize {

    private final int width;
    private final int height;

    public SAAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
