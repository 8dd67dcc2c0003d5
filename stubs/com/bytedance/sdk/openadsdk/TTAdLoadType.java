// Stand-in of the CSJ/GroMore load type (plain ad-service stand-in).
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
