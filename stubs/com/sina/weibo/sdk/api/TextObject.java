// 替身：微博 SDK 4.x 的 TextObject（com.sina.weibo.sdk.api）：分享的文字。
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
    public String title;
    public String actionUrl;
}
