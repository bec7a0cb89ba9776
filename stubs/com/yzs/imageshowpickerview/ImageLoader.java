// 替身：ImageShowPicker 1.0.x 的 ImageLoader（com.yzs.imageshowpickerview）：以 ImageView 为控件的 ImageLoaderInterface。
package com.yzs.imageshowpickerview;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
