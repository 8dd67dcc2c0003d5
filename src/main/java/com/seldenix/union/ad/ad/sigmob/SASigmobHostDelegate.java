/*
 * Registers the Sigmob SDK with the union ad framework under the name SIGMOB and supplies its init
 * priority and version. Setup reads the app id and key from the AdHost, starts the SDK with the
 * application context, marks it initialized and reports success at once. countSdkTime records how
 * long that stage took as a debug log entry.
 */
package com.seldenix.union.ad.ad.sigmob;

import com.seldenix.union.ad.Internal.SASDKDebugStage;
import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SAStageTimer;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.core.SAAdHostInitPriority;
import com.seldenix.union.ad.model.AbstractSdkInitializer;
import com.seldenix.union.ad.model.AdHost;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

public class SASigmobHostDelegate extends AbstractSdkInitializer {

    public static final String SA_N_SIGMOB = "SIGMOB";

    public SASigmobHostDelegate() {
        super(SA_N_SIGMOB);
    }

    @Override
    public int initPriority() {
        return SAAdHostInitPriority.SIGMOB.getValue();
    }

    @Override
    public boolean needAsyncSetup() {
        // Setup is declared asynchronous, though doSetupSDK calls its consumer before returning.
        return true;
    }

    @Override
    public void doSetupSDK(AdHost host, SAJavaConsumer<SAError> consumer) {
        // The app id is the host's partner id, and the key is the apiKey entry of the host data.
        String appId = host.getPartnerId();
        String appKey = host.getData().get("apiKey").getAsString();

        WindAds ads = WindAds.sharedAds();
        WindAdOptions options = new WindAdOptions(appId, appKey);
        //初始化SDK
        ads.startWithOptions(YTApplicationUtils.getInstance().getContext(), options);

        // The SDK is flagged as initialized, and the consumer is called with a null error right
        // after startWithOptions returns, without waiting for any SDK callback.
        setSDKInitialized(true);
        consumer.accept(null);
    }

    @Override
    public String SDKVersion() {
        return WindAds.getVersion();
    }

    @Override
    public void countSdkTime(SAStageTimer stageTimer, AdHost host, boolean isSuccess) {
        long costTime = stageTimer.stageCost();
        // Success and failure are logged under separate Sigmob stage codes, with the stage cost
        // converted to a string.
        String stage = isSuccess ? SASDKDebugStage.SigmobInitSuccess.getCode() :
                SASDKDebugStage.SigmobInitFail.getCode();
        String value = String.valueOf(costTime);
        SASDKManager.getInstance().pushDebugLogData(stage, value);
    }
}
