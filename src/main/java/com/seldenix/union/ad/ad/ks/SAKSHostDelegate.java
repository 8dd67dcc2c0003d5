/*
 * Initializes the KS SDK for the mediation layer and reports on that setup. doSetupSDK builds an
 * SdkConfig from the host's partner id and the manager's debug flag, registers a callback and
 * starts init with the application context. On success the callback records the initialized state
 * and completes with null; on failure it completes with an SAError built from the SDK's code and
 * message. countSdkTime logs the stage cost under a success or failure debug stage, and the
 * version and init priority come from the SDK and a shared priority enum.
 */
package com.seldenix.union.ad.ad.ks;

import com.seldenix.union.ad.Internal.SASDKDebugStage;
import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SAStageTimer;
import com.seldenix.union.ad.model.AdHost;
import com.seldenix.union.ad.model.AbstractSdkInitializer;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.core.SAAdHostInitPriority;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;

public class SAKSHostDelegate extends AbstractSdkInitializer {

    /**
     * Network name passed to the superclass here and by both slot delegates, which ties them to
     * this host.
     */
    public static final String SA_N_KS = "KS";

    public SAKSHostDelegate() {
        super(SA_N_KS);
    }

    @Override
    public void doSetupSDK(AdHost host, SAJavaConsumer<SAError> completion) {
        SdkConfig sdkConfig = (new SdkConfig.Builder()).appId(host.getPartnerId()).debug(SASDKManager.getInstance().isDebug()).setInitCallback(new KsInitCallback() {
            @Override
            public void onSuccess() {
                // The initialized flag is set before completion runs, so the completion callback
                // already sees the new state.
                setSDKInitialized(true);
                completion.accept(null);
            }

            @Override
            public void onFail(int i, String s) {
                setSDKInitialized(false);
                completion.accept(new SAError(i, s));
            }
        }).build();

        KsAdSDK.init(YTApplicationUtils.getInstance().getContext(), sdkConfig);
    }

    @Override
    public void countSdkTime(SAStageTimer timer, AdHost host, final boolean success) {
        // The elapsed stage cost is sent as a decimal string under the debug code for the success
        // or failure stage.
        long ms = timer.stageCost();
        SASDKDebugStage stage = success ? SASDKDebugStage.KsInitSuccess : SASDKDebugStage.KsInitFail;
        SASDKManager.getInstance().pushDebugLogData(stage.getCode(), String.valueOf(ms));
    }

    @Override
    public String SDKVersion() {
        return KsAdSDK.getSDKVersion();
    }

    @Override
    public int initPriority() {
        return SAAdHostInitPriority.KS.getValue();
    }
}
