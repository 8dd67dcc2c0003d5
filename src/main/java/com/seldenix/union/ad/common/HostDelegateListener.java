/*
 * Optional host callbacks with do-nothing defaults; implementers override only what they need.
 */
package com.seldenix.union.ad.common;

public interface HostDelegateListener {
    default void sdkInitialized() {
    }
    default String getTagName() {
        return "";
    }
}
