/*
 * Sets up the Oneway SDK for the framework. It configures the SDK with the application context and
 * the host's partner ID, copies the framework's debug flag, marks itself initialized and reports
 * success with a null error. It tells the framework the setup is asynchronous and takes its
 * priority from SAAdHostInitPriority.ONEWAY. The time spent initializing goes to the debug log
 * under a success or failure stage code.
 */
package com.seldenix.union.ad.ad.oneway;

import com.seldenix.union.ad.Internal.SASDKDebugStage;
import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SAStageTimer;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.core.SAAdHostInitPriority;
import com.seldenix.union.ad.model.AbstractSdkInitializer;
import com.seldenix.union.ad.model.AdHost;

import mobi.oneway.export.Ad.OnewaySdk;

public class SAOnewayHostDelegate extends AbstractSdkInitializer {

    public static final String SA_N_ONEWAY = "ONEWAY";

    public SAOnewayHostDelegate() {
        super(SA_N_ONEWAY);
    }

    @Override
    public void doSetupSDK(AdHost adHost, SAJavaConsumer<SAError> onSuccess) {
        OnewaySdk.configure(YTApplicationUtils.getInstance().getContext(), adHost.getPartnerId());
        OnewaySdk.setDebugMode(SASDKManager.getInstance().isDebug());
        // Success is reported as soon as configure returns, and the null SAError means no error.
        this.setSDKInitialized(true);
        onSuccess.accept((SAError) null);
    }

    @Override
    public int initPriority() {
        return SAAdHostInitPriority.ONEWAY.getValue();
    }

    @Override
    public void countSdkTime(SAStageTimer timer, AdHost adHost, boolean success) {
        long time = timer.stageCost();
        // The elapsed stage cost is logged as a string under whichever stage code matches the
        // outcome.
        SASDKDebugStage stage = success ? SASDKDebugStage.OnewayInitSuccess : SASDKDebugStage.OnewayInitFail;
        SASDKManager.getInstance().pushDebugLogData(stage.getCode(), String.valueOf(time));
    }

    @Override
    public String SDKVersion() {
        return mobi.oneway.export.Ad.OnewaySdk.getVersion();
    }

    @Override
    public boolean needAsyncSetup() {
        return true;
    }
}
