/*
 * Gives the delay before a given retry, in seconds; a non-positive result means retry at once.
 */
package com.seldenix.union.ad.common;

public interface SABackoffStrategy {
    Float backoffTimeInterval(Integer retried);
}
