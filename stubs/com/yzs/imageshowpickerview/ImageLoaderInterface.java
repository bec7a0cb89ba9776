// 替身：ImageShowPicker 1.0.x 的 ImageLoaderInterface（com.yzs.imageshowpickerview）：ImageShowPickerView 用它创建并加载图片控件。
package com.yzs.imageshowpickerview;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {

    //加载地址（本地路径或网址）
    void displayImage(Context context, String path, T imageView);

    //加载 drawable 资源（“添加”格子的图标）
    void displayImage(Context context, Integer resId, T imageView);

    T createImageView(Context context);
}
