/*
 * Mutable holder for details of an app offered for download: name, icon, version name, author,
 * download count, score and privacy address, all kept as plain strings. Each field has a plain
 * getter and setter with no checks, so any value may be null and unset fields stay null.
 */
package com.seldenix.union.ad.bean;

public class DownAppInfo {

    private String appName;
    private String appIcon;
    private String appVersionName;
    private String authorName;
    private String downloadCount;
    private String appScore;
    private String privacyUrl;

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getAppVersionName() {
        return this.appVersionName;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getPrivacyUrl() {
        return this.privacyUrl;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppIcon() {
        return this.appIcon;
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getDownloadCount() {
        return this.downloadCount;
    }

    public void setAppScore(String appScore) {
        this.appScore = appScore;
    }

    public String getAppScore() {
        return this.appScore;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorName() {
        return this.authorName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return this.appName;
    }

    /**
     * Lists only the name, icon and author, so version, download count, score and privacy address
     * do not appear when this object is printed.
     */
    @Override
    public String toString() {
        return "appName:" + this.appName + "---appIcon:" + this.appIcon + "---authorName:" + this.authorName + "---authorName:" + this.authorName;
    }

}
