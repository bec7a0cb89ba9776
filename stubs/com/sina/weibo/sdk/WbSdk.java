// 替身：微博 SDK 4.x 的 WbSdk（com.sina.weibo.sdk）。微博客户端和分享服务不重建：本机视为未安装微博。
package com.sina.weibo.sdk;

import android.content.Context;

public class WbSdk {

    public static boolean isWbInstall(Context context) {
        return false;
    }
}
