/*
 * Reads the app's own version name from the package manager.
 */
package com.zx.jgcomehome.jgcomehome.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class GetVersion {

    //获取本地版本名称, 如 1.0.0
    public static String getLocalVersionName(Context context) {
        try {
            // Looks up this app's own package; if that lookup throws, the result is an empty
            // string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
