// 替身: ConvenientBanner 2.0.x 的 Holder: 建一页的视图并填入该页数据.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
