// 替身: ConvenientBanner 2.0.x 的 CBViewHolderCreator: 每页新建一个 Holder.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {

    Holder createHolder();
}
