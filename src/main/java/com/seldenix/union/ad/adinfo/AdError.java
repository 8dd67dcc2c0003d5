/*
 * Holds one ad error: a numeric code and message, plus the platform name, code id and strategy
 * item id it came from, all set through plain setters.
 */
package com.seldenix.union.ad.adinfo;

public class AdError {

    private int adErrorCode; // 错误码
    private String adErrorMsg; // 错误信息
    private String platformName; // 来源
    private String codeId; // 来源id
    private String adSourceId; // AdStrategyItem id
    /**
     * Leaves the code at 0 and every string null.
     */
    public AdError() {

    }

    public AdError(int code,String msg) {
        adErrorCode = code;
        adErrorMsg = msg;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getAdSourceId() {
        return adSourceId;
    }

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public int getAdErrorCode() {
        return adErrorCode;
    }

    public void setAdErrorCode(int adErrorCode) {
        this.adErrorCode = adErrorCode;
    }

    public String getAdErrorMsg() {
        return adErrorMsg;
    }

    public void setAdErrorMsg(String adErrorMsg) {
        this.adErrorMsg = adErrorMsg;
    }

    @Override
    public String toString() {
        // Leaves out the error code. For example, adSourceId "7", platformName "P", codeId "c1"
        // and message "timeout" give "id:7[P: c1], msg: timeout"; unset fields print as null.
        return "id:" + adSourceId + "[" + platformName + ": " + codeId + "], msg: " + adErrorMsg;
    }
}
