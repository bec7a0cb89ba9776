/*
 * Encodes a bitmap as lossless PNG bytes and, when needRecycle is true, recycles the bitmap once
 * encoding is done.
 */
package com.zx.jgcomehome.jgcomehome.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BmpToByteArray {

    //图片转成字节数组(微信分享缩略图用), needRecycle为true时转换后回收图片
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG ignores the quality value 100, and compress must finish before recycle frees the
        // pixels.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
