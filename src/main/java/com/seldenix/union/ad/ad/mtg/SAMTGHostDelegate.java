/*
 * Initializes the MBridge SDK for a host and reports the result to the framework. doSetupSDK takes
 * the app id from the host's partner id and the app key from its data, builds the SDK
 * configuration map and posts init to the main thread. The init listener sets the initialized
 * flag, then calls the completion with null on success or with an SAError carrying the SDK message
 * on failure. countSdkTime logs how long the stage took under a success or a failure debug key.
 * The class also holds the network name and the USD rate used in interstitial price conversion.
 */
package com.seldenix.union.ad.ad.mtg;

import com.seldenix.union.ad.Internal.SASDKDebugStage;
import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SAStageTimer;
import com.seldenix.union.ad.model.AbstractSdkInitializer;
import com.seldenix.union.ad.model.AdHost;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdHostInitPriority;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.Map;

public class SAMTGHostDelegate extends AbstractSdkInitializer {

    public static final String SA_N_MTG = "MTG";
    /**
     * Multiplier applied to USD CPM values when the interstitial computes its converted price.
     */
    public static final float SA_USD_2_RMB_RATE = 6.8f;

    public SAMTGHostDelegate() {
        super(SA_N_MTG);
    }

    @Override
    public int initPriority() {
        return SAAdHostInitPriority.MTG.getValue();
    }

    @Override
    public boolean needAsyncSetup() {
        // Setup finishes through the SDK's asynchronous init listener rather than on return, so
        // callers must wait for the completion.
        return true;
    }

    @Override
    public String SDKVersion() {
        return "MAL_16.4.91";
    }

    @Override
    public void doSetupSDK(AdHost host, SAJavaConsumer<SAError> completion) {
        String appId = host.getPartnerId();
        // The app key is read from the appKey entry of the host's data, and the configuration map
        // is built before anything is posted.
        String appKey = host.getData().get("appKey").getAsString();

        MBridgeSDK mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
        Map<String, String> configureMap = mBridgeSDK.getMBConfigurationMap(appId, appKey);
        // Init runs on the main thread, and the result reaches the completion only through the SDK
        // listener below.
        YTMainHandlerUtils.safePostAtMainHandler(() ->
                mBridgeSDK.init(configureMap, YTApplicationUtils.getInstance().getContext(), new SDKInitStatusListener(){

            @Override
            public void onInitSuccess() {
                setSDKInitialized(true);
                completion.accept(null);
            }

            @Override
            public void onInitFail(String s) {
                setSDKInitialized(false);
                completion.accept(new SAError(0, s));
            }
        }));
    }

    @Override
    public void countSdkTime(SAStageTimer stageTimer, AdHost host, boolean result) {
        // Elapsed stage time is pushed as a decimal string under MtgInitSuccess or MtgInitFail;
        // e.g. a cost of 250 becomes the value "250".
        long cost = stageTimer.stageCost();
        String stageKey = (result ? SASDKDebugStage.MtgInitSuccess : SASDKDebugStage.MtgInitFail).getCode();
        String stageVal = String.valueOf(cost);
        SASDKManager.getInstance().pushDebugLogData(stageKey, stageVal);
    }
}
