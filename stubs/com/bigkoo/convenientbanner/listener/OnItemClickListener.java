// 替身: ConvenientBanner 2.0.x 的页面点击监听, position 为数据下标.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
