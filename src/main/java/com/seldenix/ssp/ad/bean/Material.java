/*
 * Read-only creative that Gson fills from the ad reply. Every getter hands back the field as
 * parsed, except getVideourl, which turns an empty string into null so that one null test covers
 * both a missing and a blank video URL. ldptype is a primitive int, so a reply that leaves it out
 * reads as 0.
 */
package com.seldenix.ssp.ad.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * The creative of one ad and where a click leads (ldptype 0 landing page, 1 app download,
 * 2 deeplink).
 */
public class Material implements Serializable {
    private String tempid;
    private String adm;
    /**
     * May be null or empty; ExpressFeedAdImpl checks for both before it takes the first entry.
     */
    private List<String> imgurl;
    private String videourl;
    private String title;
    private String desc;
    private String apkname;
    private String packagename;
    private int ldptype;
    private String ldp;
    private String deeplink;

    public String getTempid() {
        return tempid;
    }

    public String getAdm() {
        return adm;
    }

    public List<String> getImgurl() {
        return imgurl;
    }

    /**
     * Null when the ad has no video: callers test it against null to choose the video path.
     */
    public String getVideourl() {
        return TextUtils.isEmpty(videourl) ? null : videourl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getApkname() {
        return apkname;
    }

    public String getPackagename() {
        return packagename;
    }

    public int getLdptype() {
        return ldptype;
    }

    public String getLdp() {
        return ldp;
    }

    public String getDeeplink() {
        return deeplink;
    }
}
