/*
 * Callback interface that hands a single int position to its implementer.
 */
package com.zx.jgcomehome.jgcomehome.utils;

public interface SelectPositionCallBack {
    void getPosition(int position);
}
