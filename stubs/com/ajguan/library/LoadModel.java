// 替身: EasyRefreshLayout 的 LoadModel, 上拉加载方式; NONE 关闭上拉加载.
package com.ajguan.library;

public enum LoadModel {
    NONE, COMMON_MODEL, ADVANCE_MODEL
}
