// 替身：极光推送的 JPushInterface（cn.jpush.android.api）。推送服务不重建：
// setAlias 只把别名记进 SharedPreferences "jpush" 的 "alias"，init 无推送可开。
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
    }
}
