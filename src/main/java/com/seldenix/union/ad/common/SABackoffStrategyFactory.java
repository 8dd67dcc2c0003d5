/*
 * Builds the backoff strategies used by SARetryableWorker: none, fixed, a listed sequence, or
 * randomized binary exponential. Each returns a delay in seconds for a retry count that the worker
 * starts at 1, and returns -1 where no wait is wanted.
 */
package com.seldenix.union.ad.common;

import java.util.List;
import java.util.Random;

public class SABackoffStrategyFactory {

    public final static SABackoffStrategy NO_BACKOFF_STRATEGY = SANoBackoffStrategy.PUBLIC();

    public static SABackoffStrategy FIXED_BACKOFF_STRATEGY(Float interval) {
        return new SAFixedBackoffStrategy(interval);
    }

    public static SABackoffStrategy ARRANGED_BACKOFF_STRATEGY(List<Float> intervals) {
        return new SAArrangedBackoffStrategy(intervals);
    }

    public static SABackoffStrategy BINARY_EXPONENTIAL_BACKOFF_STRATEGY(int maxExponent, Float baseInterval) {
        return new SABinaryExponentialBackoffStrategy(maxExponent, baseInterval);
    }

    public static class SABinaryExponentialBackoffStrategy implements SABackoffStrategy {
        private final int maxExponent;
        private final Float baseInterval;

        public SABinaryExponentialBackoffStrategy(int maxExponent, Float baseInterval) {
            this.maxExponent = maxExponent;
            this.baseInterval = baseInterval;
        }

        /**
         * Draws from 0 to 2^exponent - 1, with the exponent capped at maxExponent. For retried 3
         * and max 5 the range is 8, so a draw of 5 with base 0.5 gives 2.5 seconds. A draw of 0
         * returns -1, meaning retry immediately.
         */
        @Override
        public Float backoffTimeInterval(Integer retried) {
            int exponent = Math.min(retried, this.maxExponent);
            int range = (int) Math.pow(2, exponent);
            int random = new Random().nextInt(range);
            return random == 0 ? -1.0f : random * this.baseInterval;
        }
    }

    public static class SAArrangedBackoffStrategy implements SABackoffStrategy {

        private final List<Float> intervals;

        public SAArrangedBackoffStrategy(List<Float> intervals) {
            this.intervals = intervals;
        }

        /**
         * Retry 1 uses the first interval, and counts beyond the list reuse the last, so with [1,
         * 2, 4] retry 5 waits 4. An empty list throws.
         */
        @Override
        public Float backoffTimeInterval(Integer retried) {
            int index = Math.min(retried, intervals.size()) - 1;
            return intervals.get(index);
        }
    }

    public static class SAFixedBackoffStrategy implements SABackoffStrategy {

        private final Float interval;

        public SAFixedBackoffStrategy(Float interval) {
            this.interval = interval;
        }

        @Override
        public Float backoffTimeInterval(Integer retried) {
            return interval;
        }
    }

    public static class SANoBackoffStrategy implements SABackoffStrategy {

        /**
         * One shared instance; the private constructor prevents any others.
         */
        private static final SABackoffStrategy INSTANCE = new SANoBackoffStrategy();

        @Override
        public Float backoffTimeInterval(Integer retried) {
            return -1.0f;
        }

        private SANoBackoffStrategy() {
        }

        public static SABackoffStrategy PUBLIC() {
            return INSTANCE;
        }
    }
}
