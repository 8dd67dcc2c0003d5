/*
 * Initializes the GDT SDK under the host name GDT, which the slot adapters also pass to their base
 * class. Setup calls GDTAdSdk.init with the application context and the host's partner id, marks
 * the SDK initialized, and reports success with a null error. Init timings are pushed to the debug
 * log.
 */
package com.seldenix.union.ad.ad.gdt;

import com.seldenix.union.ad.Internal.SASDKDebugStage;
import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SAStageTimer;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.core.SAAdHostInitPriority;
import com.seldenix.union.ad.model.AbstractSdkInitializer;
import com.seldenix.union.ad.model.AdHost;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.status.SDKStatus;

public class SAGDTHostDelegate extends AbstractSdkInitializer {
    public static final String SA_N_GDT = "GDT";
    public SAGDTHostDelegate() {
        super(SA_N_GDT);
    }

    @Override
    public void doSetupSDK(AdHost adHost, SAJavaConsumer<SAError> sa_callback) {
        // The flag is set and the callback receives null, meaning no error, as soon as init
        // returns.
        GDTAdSdk.init(YTApplicationUtils.getInstance().getContext(), adHost.getPartnerId());
        setSDKInitialized(true);
        sa_callback.accept(null);
    }

    @Override
    public String SDKVersion() {
        return SDKStatus.getIntegrationSDKVersion();
    }

    @Override
    public void countSdkTime(SAStageTimer timer, AdHost host, boolean isSuccess) {
        long cost = timer.stageCost();
        // The stage cost is logged as a string under the GDT success or failure debug code. For
        // example, a cost of 120 on success pushes "120" under the success code.
        String key = isSuccess ? SASDKDebugStage.GdtInitSuccess.getCode() : SASDKDebugStage.GdtInitFail.getCode();
        String value = String.valueOf(cost);
        SASDKManager.getInstance().pushDebugLogData(key, value);
    }

    @Override
    public boolean needAsyncSetup() {
        // Reports that this host needs asynchronous setup.
        return true;
    }

    @Override
    public int initPriority() {
        // The priority value comes from the GDT entry of SAAdHostInitPriority.
        return SAAdHostInitPriority.GDT.getValue();
    }
}
