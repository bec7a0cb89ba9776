/*
 * Checks whether particular apps are installed by looking up fixed package names. Each public
 * method passes its name to one shared private lookup.
 */
package com.zx.jgcomehome.jgcomehome.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/*
*   判断手机上是否安装了某个应用
* */
public class ClientAvailableUtil {

    //是否安装了QQ
    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    //是否安装了微信
    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    //是否安装了百度地图
    public static boolean isBaiDuMapAvailable(Context context) {
        return isInstalled(context, "com.baidu.BaiduMap");
    }

    //是否安装了高德地图
    public static boolean isGaoDeMapAvailable(Context context) {
        return isInstalled(context, "com.autonavi.minimap");
    }

    /**
     * The package manager throws NameNotFoundException when the package is absent, so any lookup
     * that does not throw counts as installed.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
