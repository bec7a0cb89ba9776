// 替身：微博 SDK 4.x 的 WbShareHandler（com.sina.weibo.sdk.share）。没有微博客户端，不重建分享：
// shareMessage 一律回调 onWbShareFail（回调为 doResultIntent 传入的那个，或实现了 WbShareCallback 的 Activity）。
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private WbShareCallback callback;

    public WbShareHandler(Activity activity) {
        if (activity instanceof WbShareCallback) {
            callback = (WbShareCallback) activity;
        }
    }

    public boolean registerApp() {
        return true;
    }

    /**
     * The colour is ignored here; the SDK uses it for the progress display it shows while sharing.
     */
    public void setProgressColor(int color) {
    }

    //微博客户端不会带回结果，只记下回调
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        this.callback = callback;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (callback != null) {
            callback.onWbShareFail();
        }
    }
}
