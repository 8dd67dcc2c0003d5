/*
 * When AdAllianceManager calls onFail, msg is never null.
 */
package com.seldenix.union.ad.api;

/**
 * Result of SAAllianceAdSdk.init, delivered on the main thread.
 */
public interface SAAllianceAdInitCallback {

    void onSuccess();

    void onFail(int code, String msg);
}
