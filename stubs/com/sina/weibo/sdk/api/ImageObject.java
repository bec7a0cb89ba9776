// 替身：微博 SDK 4.x 的 ImageObject（com.sina.weibo.sdk.api）：分享的图片。
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    private Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
