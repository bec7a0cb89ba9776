// 替身: BaseRecyclerViewAdapterHelper 2.x 的 MultiItemEntity, 多类型列表的条目类型.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
