/*
 * Adapts a single path or URL String into the picker library's ImageShowPickerBean so the picker
 * can use it as an item.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import com.yzs.imageshowpickerview.ImageShowPickerBean;

// 图片选择控件里的一张图片(本地路径或网址)
public class ImageBean extends ImageShowPickerBean {
    private String url;

    public ImageBean(String url) {
        this.url = url;
    }

    /**
     * Despite the set prefix, this returns the url given to the constructor and changes nothing.
     */
    @Override
    public String setImageShowPickerUrl() {
        return url;
    }

    // 0 用控件默认的删除图标
    @Override
    public int setImageShowPickerDelRes() {
        return 0;
    }
}
