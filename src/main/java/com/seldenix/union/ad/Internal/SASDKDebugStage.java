/*
 * Lists debug stages, each with a string code and a value string that starts empty. Set-up steps
 * use codes 1000 to 1008. Each network then has a block of ten codes, where a code ending in 0
 * marks init success and one ending in 1 marks init failure.
 */
package com.seldenix.union.ad.Internal;

public enum SASDKDebugStage {
	MMKV("1000", ""), SharedHelper("1001", ""), FetchPartner("1002", ""), YTBasicLog("1003", ""), DeviceInfo("1004", ""), FetchStrategies("1005", ""), FetchStrategiesFail("1006", ""), WaitAllTime("1007", ""), AppListTime("1008", ""),
	KsInitSuccess("1010", ""), KsInitFail("1011", ""),
	GdtInitSuccess("1020", ""), GdtInitFail("1021", ""),
	CsjInitSuccess("1030", ""), CsjInitFail("1031", ""),
	MtgInitSuccess("1040", ""), MtgInitFail("1041", ""),
	BaiduInitSuccess("1050", ""), BaiduInitFail("1051", ""),
	BeiziInitSuccess("1060", ""), BeiziInitFail("1061", ""),
	OnewayInitSuccess("1070", ""), OnewayInitFail("1071", ""),
	SigmobInitSuccess("1080", ""), SigmobInitFail("1081", ""),
	YouTuiInitSuccess("1090", ""), YouTuiInitFail("1091", ""),
	GroMoreInitSuccess("1100", ""), GroMoreInitFail("1101", ""),
	;

	public String code;
	public String value;

	SASDKDebugStage(String code, String value) {
		this.code = code;
		this.value = value;
	}

	/**
	 * These setters change the shared enum constant, so the new code or value is seen everywhere
	 * that constant is used.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
