/*
 * Initializes the Beizi SDK under the name "BEIZI". doSetupSDK posts the SDK init with the host's
 * partner id to the main thread, then marks the SDK initialized and calls completion with a null
 * error. countSdkTime logs the stage cost to the SDK manager's debug data, and initPriority and
 * SDKVersion come from an enum and the SDK.
 */
package com.seldenix.union.ad.ad.beizi;

import com.seldenix.union.ad.Internal.SASDKDebugStage;
import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SAStageTimer;
import com.seldenix.union.ad.model.AdHost;
import com.seldenix.union.ad.model.AbstractSdkInitializer;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdHostInitPriority;
import com.beizi.fusion.BeiZis;

public class SABeiziHostDelegate extends AbstractSdkInitializer {

    public static final String SA_N_BEIZI = "BEIZI";

    public SABeiziHostDelegate() {
        super(SA_N_BEIZI);
    }

    @Override
    public String SDKVersion() {
        return BeiZis.getSdkVersion();
    }

    @Override
    public void doSetupSDK(AdHost adHost, SAJavaConsumer<SAError> completion) {
        // Completion runs inside the posted task, after doSetupSDK has returned, and this code
        // never passes it an error.
        YTMainHandlerUtils.safePostAtMainHandler(() -> {
            BeiZis.init(YTApplicationUtils.getInstance().getContext(), adHost.getPartnerId());
            setSDKInitialized(true);
            completion.accept(null);
        });
    }

    @Override
    public int initPriority() {
        return SAAdHostInitPriority.BEIZI.getValue();
    }


    @Override
    public void countSdkTime(SAStageTimer timer, AdHost adHost, boolean is_success){
        long times = timer.stageCost();
        // The key depends on the outcome and the value is the stage cost as a decimal string, so a
        // cost of 350 logs "350" under the success or fail code.
        String key = is_success ? SASDKDebugStage.BeiziInitSuccess.getCode() : SASDKDebugStage.BeiziInitFail.getCode();
        String value = String.valueOf(times);
        SASDKManager.getInstance().pushDebugLogData(key, value);
    }

}
