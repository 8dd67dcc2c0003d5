/*
 * Initializes TTAdSdk for the Gro host and reports the result through a completion callback that
 * receives null on success or an SAError on failure. doSetupSDK skips initialization when
 * isCsjGroSDKInit reports true. Otherwise it runs TTAdSdk.init with the host's partner id as app
 * id, mediation enabled and the SDK manager's debug flag. On success it marks the SDK initialized,
 * completes, and calls notifyByTag with "CSJ". The constructor registers the instance with
 * DelegateListenerHome, and sdkInitialized marks the SDK initialized without calling any
 * completion callback.
 */
package com.seldenix.union.ad.ad.gro;

import android.util.Log;

import com.seldenix.union.ad.Internal.SASDKDebugStage;
import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SAStageTimer;
import com.seldenix.union.ad.model.AbstractSdkInitializer;
import com.seldenix.union.ad.model.AdHost;
import com.seldenix.union.ad.common.DelegateListenerHome;
import com.seldenix.union.ad.common.HostDelegateListener;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.core.SAAdHostInitPriority;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class SAGroHostDelegate extends AbstractSdkInitializer implements HostDelegateListener {
    public static final String SA_N_GRO = "Gro";

    @Override
    public void doSetupSDK(AdHost host, SAJavaConsumer<SAError> completed) {
        // When the SDK is already up, the call completes immediately with null, so callers must
        // treat a null error as success.
        if (isCsjGroSDKInit()) {
            completed.accept(null);
        } else {
            Log.d("HostDelegate", "Gro doSetupSDK");
            TTAdSdk.init(YTApplicationUtils.getInstance().getContext(), new TTAdConfig.Builder()
                    .appId(host.getPartnerId())
                    .useTextureView(true) //使用TextureView控件播放视频
                    .useMediation(true)
                    .debug(SASDKManager.getInstance().isDebug())
                    .build(), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    setSDKInitialized(true);
                    completed.accept(null);
                    Log.d("HostDelegate", "Gro sdkInitialized");
                    DelegateListenerHome.INSTANCE.notifyByTag("CSJ");
                }
                @Override
                public void fail(int code, String msg) {
                    // The SAError keeps the SDK's own failure code and message, and the
                    // initialized flag is left as it was.
                    completed.accept(new SAError(code, msg));
                }
            });
        }
    }

    @Override
    public void countSdkTime(SAStageTimer stageTimer, AdHost adHost, boolean isSuccess) {
        // The elapsed stage time is logged as a string under the success or failure debug stage
        // code, chosen by isSuccess.
        long time = stageTimer.stageCost();
        if (isSuccess) {
            SASDKManager.getInstance().pushDebugLogData(SASDKDebugStage.GroMoreInitSuccess.getCode(),String.valueOf(time));
        } else {
            SASDKManager.getInstance().pushDebugLogData(SASDKDebugStage.GroMoreInitFail.getCode(),String.valueOf(time));
        }
    }

    @Override
    public String SDKVersion() {
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    @Override
    public void sdkInitialized() {
        Log.d("HostDelegate", "Gro sdkInitialized");
        setSDKInitialized(true);
    }

    @Override
    public int initPriority() {
        return SAAdHostInitPriority.GROMORE.getValue();
    }

    @Override
    public String getTagName() {
        return SA_N_GRO;
    }

    public SAGroHostDelegate() {
        super(SA_N_GRO);
        // Because registration happens in the constructor, every instance joins
        // DelegateListenerHome as soon as it is built.
        DelegateListenerHome.INSTANCE.addListener(this);
    }
}
