// 替身：QQ 互联 SDK 的 Tencent（com.tencent.tauth）。QQ 登录和分享是外部服务，这里不重建：
// 没有 QQ 会话，login 和 shareToQQ 都通过监听器的 onError 告知本机没有 QQ 客户端 / 会话。
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Always false here, as no login can happen; the SDK checks for a stored, unexpired access
     * token.
     */
    public boolean isSessionValid() {
        return false;
    }

    //没有会话可退出
    public void logout(Context context) {
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ登录不可用", "没有QQ客户端或会话，appId " + appId));
        return -1;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ分享不可用", "没有QQ客户端，未分享"));
    }

    //没有 QQ 的返回结果可处理
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
    }
}
