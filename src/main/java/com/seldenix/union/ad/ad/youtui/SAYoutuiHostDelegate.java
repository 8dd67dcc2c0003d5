/*
 * Initializes the alliance SDK for the YOUTUI ad host and records its setup time. doSetupSDK
 * starts the SDK with the host's partner id, the application and the debug flag from SASDKManager,
 * then marks itself initialized and signals success. countSdkTime logs the init cost as a debug
 * entry, and the remaining overrides supply the priority, a version string and the asynchronous
 * setup flag.
 */
package com.seldenix.union.ad.ad.youtui;

import com.seldenix.union.ad.api.SAAllianceAdInitParams;
import com.seldenix.ssp.ad.api.SAAllianceAdSdk;
import com.seldenix.union.ad.Internal.SASDKDebugStage;
import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SAStageTimer;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.core.SAAdHostInitPriority;
import com.seldenix.union.ad.model.AbstractSdkInitializer;
import com.seldenix.union.ad.model.AdHost;

public class SAYoutuiHostDelegate extends AbstractSdkInitializer {

    /**
     * Host name passed to both slot delegates' constructors, which links their ads to this
     * initializer.
     */
    public static final String SA_N_YOUTUI = "YOUTUI";

    public SAYoutuiHostDelegate() {
        super(SA_N_YOUTUI);
    }

    @Override
    public void doSetupSDK(AdHost partner, SAJavaConsumer<SAError> finishConsumer) {
        SAAllianceAdInitParams initParams = new SAAllianceAdInitParams.Builder()
                .setDebug(SASDKManager.getInstance().isDebug())
                .build();

        SAAllianceAdSdk.init(partner.getPartnerId(), YTApplicationUtils.getInstance().getApplication(), initParams);
        // Success is signalled as soon as init returns, by passing a null error to finishConsumer.
        setSDKInitialized(true);
        finishConsumer.accept(null);
    }

    @Override
    public void countSdkTime(SAStageTimer stageTimer, AdHost adHost, boolean success) {
        long elapsed = stageTimer.stageCost();
        // The stage code tells success from failure, and the elapsed stage cost is pushed as a
        // decimal string.
        SASDKDebugStage stage = success ? SASDKDebugStage.YouTuiInitSuccess : SASDKDebugStage.YouTuiInitFail;
        SASDKManager.getInstance().pushDebugLogData(stage.getCode(), String.valueOf(elapsed));
    }

    @Override
    public int initPriority() {
        return SAAdHostInitPriority.YOUTUI.getValue();
    }

    @Override
    public String SDKVersion() {
        return "3.0.5";
    }

    @Override
    public boolean needAsyncSetup() {
        return true;
    }
}
