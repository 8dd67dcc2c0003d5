/*
 * Contract for timeout counters: stage and elapsed notifications default to no-ops, while timeout,
 * remaining, reset and update must be implemented.
 */
package com.seldenix.union.ad.model;

public interface TimeoutTracker {
    default void onStage(int stage) {

    }

    default void onElapsed(long elapsed) {

    }

    /** 阶段耗时 */
    default void onStageElapsed(long cost) {

    }

    long getTimeout();

    long getRemaining();

    void reset();

    void update();
}
