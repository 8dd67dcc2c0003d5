/*
 * Write-only bean of four strings filled through setters. It has no getters, and renaming a field
 * changes its key in the report.
 */
package com.seldenix.union.ad.bean;

/**
 * One installed app in the "installedapplist" report; field names are the JSON keys.
 */
public class ApplicationPO {

    private String app_name;
    private String package_name;
    private String version;
    private String timestamp;

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
