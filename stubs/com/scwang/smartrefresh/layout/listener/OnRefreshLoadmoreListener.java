// 替身: SmartRefreshLayout 1.0.x 的刷新加 加载监听.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadmoreListener extends OnRefreshListener, OnLoadmoreListener {
}
