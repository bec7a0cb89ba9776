// 替身：ImageShowPicker 1.0.x 的 ImageShowPickerListener（com.yzs.imageshowpickerview）。
// remainNum 为还能添加的张数。
package com.yzs.imageshowpickerview;

import java.util.List;

public interface ImageShowPickerListener {

    void addOnClickListener(int remainNum);

    void picOnClickListener(List<ImageShowPickerBean> list, int position, int remainNum);

    void delOnClickListener(int position, int remainNum);
}
