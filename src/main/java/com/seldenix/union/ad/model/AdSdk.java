/*
 * Partner SDK lifecycle: an async-setup query, setup for a host that reports an SAError, an
 * availability flag, the version and the init priority.
 */
package com.seldenix.union.ad.model;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaConsumer;

public interface AdSdk {

    boolean needAsyncSetup();

    void setupSDK(AdHost host, SAJavaConsumer<SAError> callback);

    boolean SDKAvailable();

    void setSDKAvailable(boolean value);

    String SDKVersion();

    int initPriority();
}
