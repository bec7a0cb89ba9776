// 替身：ImageShowPicker 1.0.x 的 ImageShowPickerBean（com.yzs.imageshowpickerview）：一张要显示的图片。
// 子类给出图片地址和删除按钮的图片资源（0 表示用替身自带的“×”）。
package com.yzs.imageshowpickerview;

public abstract class ImageShowPickerBean {

    //图片地址（本地路径或网址）
    public abstract String setImageShowPickerUrl();

    //删除按钮的 drawable 资源，0 为默认
    public abstract int setImageShowPickerDelRes();
}
