/*
 * Renders one row per StoreBean in the storemakeorder_item layout, with the store name and its
 * address.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.ServiceInfoBean;

/*
*   下单时选择门店的适配器
* */
public class StoreMakeOrderAdapter extends BaseQuickAdapter<ServiceInfoBean.DataBean.GoodsBean.StoreBean, BaseViewHolder> {

    public StoreMakeOrderAdapter() {
        super(R.layout.storemakeorder_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceInfoBean.DataBean.GoodsBean.StoreBean item) {
        helper.setText(R.id.name_tv, item.getName());
        // The area text and the street address are joined with one space, e.g. area "A" and
        // address "B" give "A B"; a null part prints as "null".
        helper.setText(R.id.address_tv, item.getArea_info() + " " + item.getAddress());
    }
}
