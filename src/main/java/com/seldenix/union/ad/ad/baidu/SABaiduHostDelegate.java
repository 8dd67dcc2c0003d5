/*
 * Registers Baidu as an ad host by initializing the Baidu ad SDK with the host's partner id and
 * reporting the result through a completion callback. It also supplies the host's init priority
 * and SDK version, converts Baidu error codes to SAError, and logs how long initialization took.
 * The initialized flag is set inside the SDK listener, so it changes only once Baidu reports
 * success or failure, not when doSetupSDK returns.
 */
package com.seldenix.union.ad.ad.baidu;

import com.seldenix.union.ad.Internal.SASDKDebugStage;
import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SAStageTimer;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.core.SAAdHostInitPriority;
import com.seldenix.union.ad.model.AbstractSdkInitializer;
import com.seldenix.union.ad.model.AdHost;
import com.baidu.mobads.sdk.api.AdSettings;
import com.baidu.mobads.sdk.api.BDAdConfig;

public class SABaiduHostDelegate extends AbstractSdkInitializer {

    public static final String SA_N_BAIDU = "BAIDU";

    public SABaiduHostDelegate() {
        super(SA_N_BAIDU);
    }

    @Override
    public int initPriority() {
        return SAAdHostInitPriority.BAAIDU.getValue();
    }

    @Override
    public void doSetupSDK(AdHost item, SAJavaConsumer<SAError> completion) {
        // The config is built against the application context rather than an activity, and its
        // debug flag mirrors the SASDKManager setting.
        BDAdConfig config = new BDAdConfig.Builder()
                .setAppsid(item.getPartnerId())
                .setDebug(SASDKManager.getInstance().isDebug())
                .setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                    @Override
                    public void success() {
                        setSDKInitialized(true);
                        // A null argument tells the caller that initialization succeeded; the
                        // failure path passes SDK_NO_AVAILABLE_ERROR instead.
                        completion.accept(null);
                    }

                    @Override
                    public void fail() {
                        setSDKInitialized(false);
                        completion.accept(SAError.SDK_NO_AVAILABLE_ERROR);
                    }
                })
                .build(YTApplicationUtils.getInstance().getContext());
        config.init();
    }

    @Override
    public String SDKVersion() {
        return AdSettings.getSDKVersion();
    }

    /**
     * Baidu error codes arrive as strings: "1001" becomes SAError(1001, errMsg), while a
     * non-numeric or null code makes parseInt throw and yields NO_AVAILABLE_AD, dropping errMsg.
     */
    public static SAError SAErrorFromBaidu(String errCode,
                                          String errMsg) {
        try {
            return new SAError(Integer.parseInt(errCode), errMsg);
        } catch (NumberFormatException e) {
            return SAError.NO_AVAILABLE_AD;
        }
    }

    @Override
    public void countSdkTime(SAStageTimer timer, AdHost item, boolean initState) {
        long stageCostTime = timer.stageCost();
        // initState picks the success or failure debug code, and the stage's elapsed time is
        // pushed under it as a decimal string.
        String code = initState ? SASDKDebugStage.BaiduInitSuccess.getCode() : SASDKDebugStage.BaiduInitFail.getCode();
        SASDKManager.getInstance().pushDebugLogData(code, stageCostTime + "");
        //dspInitSdk 消耗时间
    }

}
