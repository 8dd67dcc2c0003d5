// Stand-in of the MTG ad service SDK (plain, for running the project without the partner SDK): one loaded self-render ad: a video campaign whose media is the placeholder.
package com.mbridge.msdk.out;

public class Campaign {
    /** Not the image type (1): the ad shows its media view. */
    static final int VIDEO = 2;

    Campaign() {
    }

    public int getType() {
        return VIDEO;
    }

    public String getImageUrl() {
        // Always empty here; the real campaign gives its image URL.
        return "";
    }

    public String getAppName() {
        return "广告";
    }

    public String getIconUrl() {
        return "";
    }

    public String getAppDesc() {
        return "";
    }
}
