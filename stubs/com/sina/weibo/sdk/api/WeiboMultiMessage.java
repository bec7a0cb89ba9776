// 替身：微博 SDK 4.x 的 WeiboMultiMessage（com.sina.weibo.sdk.api）：一条分享消息（文字 + 图片）。
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
