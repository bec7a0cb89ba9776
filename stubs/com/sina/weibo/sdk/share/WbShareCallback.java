// 替身：微博 SDK 4.x 的 WbShareCallback（com.sina.weibo.sdk.share）：分享结果回调。
package com.sina.weibo.sdk.share;

public interface WbShareCallback {

    void onWbShareSuccess();

    void onWbShareFail();

    void onWbShareCancel();
}
