// 替身：TakePhoto 4.x 的 TImage（com.jph.takephoto.model）：一张取到的图片。
package com.jph.takephoto.model;

public class TImage {

    private final String originalPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
