// 替身：TakePhoto 4.x 的 TResult（com.jph.takephoto.model）：取图结果。
package com.jph.takephoto.model;

import java.util.ArrayList;

public class TResult {

    private final ArrayList<TImage> images = new ArrayList<>();

    public ArrayList<TImage> getImages() {
        return images;
    }
}
