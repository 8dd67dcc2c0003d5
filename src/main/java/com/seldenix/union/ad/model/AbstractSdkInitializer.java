/*
 * Base for partner SDK initializers. setupSDK logs a PartnerSDKInit event with the partner id and
 * SDK version, calls doSetupSDK, and when the subclass reports back logs success or failure with
 * the timer's cost data before passing the error to the caller. postprocess runs as soon as
 * doSetupSDK returns, which can be before that callback. SDKAvailable is true only when
 * setSDKInitialized(true) has been called and the availability switch is still on.
 */
package com.seldenix.union.ad.model;

import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SASDKStage;
import com.seldenix.union.ad.Internal.SAStageTimer;
import com.seldenix.union.ad.ad.SAAdRegistration;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaConsumer;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractSdkInitializer implements AdSdk {
    /**
     * Process-wide flag behind isCsjGroSDKInit, shared by every subclass.
     */
    private static Boolean isCsjGroSDKInit = false;

    private final String name;
    private boolean SDKInitialized;
    private boolean sdkAvailable = true;

    public AbstractSdkInitializer(String name) {
        this.name = name;
        SDKInitialized = false;
    }

    public void setSDKInitialized(boolean SDKInitialized) {
        this.SDKInitialized = SDKInitialized;
    }

    @Override
    public void setupSDK(AdHost host, SAJavaConsumer<SAError> successBlock) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("cdspid", host.getPartner().getId());
        extra.put("tsdkver", SDKVersion());

        SAStageTimer timer = new SAStageTimer();
        SASDKManager.getInstance().pushLogData(SASDKStage.PartnerSDKInit, null, null, extra);

        // A null error means success; the same extra map is extended with cost and error fields,
        // so the start and end events carry the same partner id and version.
        doSetupSDK(host, error -> {
            extra.putAll(timer.extraDataWithCost());
            if (error != null) {
                extra.put("__error__", error.getCode() + "");
                extra.put("__err_msg__", error.getMessage());
                SASDKManager.getInstance().pushLogData(SASDKStage.PartnerSDKInitFailure, null, null, extra);
            } else {
                SASDKManager.getInstance().pushLogData(SASDKStage.PartnerSDKInitSuccess, null, null, extra);
            }
            if (SASDKManager.getInstance().isDebug()) {
                countSdkTime(timer, host, error == null);
            }
            SASDKManager.getInstance().logWithMsg(name + ": " + timer.stageCost());
            successBlock.accept(error);
        });

        postprocess();
    }

    @Override
    public boolean SDKAvailable() {
        return SDKInitialized && sdkAvailable;
    }

    @Override
    public void setSDKAvailable(boolean SDKAvailable) {
        this.sdkAvailable = SDKAvailable;
    }

    @Override
    public boolean needAsyncSetup() {
        return false;
    }

    public abstract void doSetupSDK(AdHost host, SAJavaConsumer<SAError> successBlock);
    public void postprocess() {
    }
    /**
     * Test-and-set: the first call sets the flag and returns false, later calls return true until
     * resetCsjGroSDKInit clears it. The lock is the SAAdRegistration class object.
     */
    public static boolean isCsjGroSDKInit() {
        synchronized (SAAdRegistration.class) {
            if (isCsjGroSDKInit) {
                return true;
            } else {
                isCsjGroSDKInit = true;
                return false;
            }
        }
    }

    public static void resetCsjGroSDKInit() {
        isCsjGroSDKInit = false;
    }

    public abstract void countSdkTime(SAStageTimer timer, AdHost host, boolean success);
}
