/*
 * Lists the device's installed non-system packages as ApplicationPO records with label, package
 * name, version name and first install time, and can serialise that list to JSON with Gson.
 */
package com.seldenix.union.ad.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.seldenix.union.ad.bean.ApplicationPO;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class InstalledApps {
    public static String getInstalledAppsJson(Context context) {
        ArrayList<ApplicationPO> installedAppList = getInstalledApps(context);
        Gson gson = new Gson();
        // An empty list serialises to "[]".
        String json = gson.toJson(installedAppList);
        return json;
    }


    public static ArrayList<ApplicationPO> getInstalledApps(Context context) {
        ArrayList<ApplicationPO> installedAppList = new ArrayList<>();

        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for(int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            // Keeps only packages whose application flags lack FLAG_SYSTEM.
            if((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                ApplicationPO applicationPO = new ApplicationPO();
                applicationPO.setApp_name(packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
                applicationPO.setPackage_name(packageInfo.packageName);
                applicationPO.setVersion(packageInfo.versionName);
                // The install time in milliseconds is stored as its decimal string.
                applicationPO.setTimestamp(packageInfo.firstInstallTime + "");
                installedAppList.add(applicationPO);
            }
        }
        return installedAppList;
    }
}
