/*
 * Stages of one ad from bidding through loading to playback, each with a numeric code.
 */
package com.seldenix.union.ad.core;

public enum SAAdStatus {
    None(0), Bidding(1), BidError(2), Bidded(3), Loading(4), LoadError(5), Loaded(6), WillPlay(7), PlayError(8), Played(9);

    private final int value;

    SAAdStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
