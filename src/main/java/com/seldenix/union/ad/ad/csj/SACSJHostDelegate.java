/*
 * Initializes the TTAdSdk library for the "CSJ" ad host and reports the result. doSetupSDK skips
 * the init call when isCsjGroSDKInit() is already true. Otherwise a successful init marks the SDK
 * initialized, completes with no error and notifies the listeners tagged "Gro", and a failed init
 * completes with an SAError. The constructor registers the delegate with DelegateListenerHome, and
 * sdkInitialized marks it initialized without an init call.
 */
package com.seldenix.union.ad.ad.csj;

import android.util.Log;

import com.seldenix.union.ad.Internal.SASDKDebugStage;
import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SAStageTimer;
import com.seldenix.union.ad.common.DelegateListenerHome;
import com.seldenix.union.ad.common.HostDelegateListener;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.core.SAAdHostInitPriority;
import com.seldenix.union.ad.model.AbstractSdkInitializer;
import com.seldenix.union.ad.model.AdHost;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class SACSJHostDelegate extends AbstractSdkInitializer implements HostDelegateListener {

    public static final String SA_N_CSJ = "CSJ";

    public SACSJHostDelegate() {
        super(SA_N_CSJ);
        DelegateListenerHome.INSTANCE.addListener(this);
    }

    @Override
    public void doSetupSDK(AdHost host, SAJavaConsumer<SAError> completion) {
        if (isCsjGroSDKInit()) {
            completion.accept(null);
            return;
        }
        Log.d("HostDelegate", "CSJ doSetupSDK");
        // The app ID is the host's partner ID, and debug mode follows the debug flag of
        // SASDKManager.
        TTAdSdk.init(YTApplicationUtils.getInstance().getContext(),
                new TTAdConfig.Builder()
                        .appId(host.getPartnerId())
                        .useTextureView(true)
                        .useMediation(true)
                        .debug(SASDKManager.getInstance().isDebug())
                        .build(), new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        Log.d("HostDelegate", "CSJ sdkInitialized");
                        setSDKInitialized(true);
                        completion.accept(null);
                        DelegateListenerHome.INSTANCE.notifyByTag("Gro");
                    }

                    @Override
                    public void fail(int i, String s) {
                        // On failure the initialized flag stays unset, and the SDK code and
                        // message go back to the caller.
                        completion.accept(new SAError(i, s));
                    }
                });
    }

    @Override
    public String SDKVersion() {
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    @Override
    public void sdkInitialized() {
        Log.d("HostDelegate", "CSJ sdkInitialized");
        setSDKInitialized(true);
    }

    @Override
    public void countSdkTime(SAStageTimer stageTimer, AdHost host, boolean success) {
        // The stage cost is logged as a string under the success debug key or the failure debug
        // key.
        long costLength = stageTimer.stageCost();
        String key = success ? SASDKDebugStage.CsjInitSuccess.getCode() : SASDKDebugStage.CsjInitFail.getCode();
        SASDKManager.getInstance().pushDebugLogData(key, String.valueOf(costLength));
    }

    @Override
    public int initPriority() {
        // The init order relative to other hosts comes from the CSJ entry of SAAdHostInitPriority.
        return SAAdHostInitPriority.CSJ.getValue();
    }

    @Override
    public String getTagName() {
        return SA_N_CSJ;
    }
}
