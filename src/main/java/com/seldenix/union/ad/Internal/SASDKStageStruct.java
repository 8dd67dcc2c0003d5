/*
 * Holds the three integers that identify a stage; SASDKStage creates one in each constant's
 * constructor.
 */
package com.seldenix.union.ad.Internal;

public final class SASDKStageStruct {

    public int stage;
    public int status;
    public int code;

    public SASDKStageStruct(int stage, int status, int code) {
        this.stage = stage;
        this.status = status;
        this.code = code;
    }

    private static SASDKStageStruct SASDKStageMake(int stage, int status, int code) {
        return new SASDKStageStruct(stage, status, code);
    }
}
