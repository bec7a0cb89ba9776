/*
 * Binds a store to the same publish_item layout as PublishAdapter, showing its name and its area
 * plus address, and marks a checked store by painting both texts red.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.StoreListBean;

public class SelectStoreAdapter extends BaseQuickAdapter<StoreListBean.DataBean.StoreBean, BaseViewHolder> {


    public SelectStoreAdapter() {
        super(R.layout.publish_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreListBean.DataBean.StoreBean item) {
        helper.setText(R.id.name_tv, item.getName());
        helper.setText(R.id.address_tv, item.getArea_info() + " " + item.getAddress());
        // The colour follows the item's check flag, which this adapter only reads; both branches
        // set a colour, so a recycled row never keeps a stale highlight.
        if (item.isCheck()) {
            helper.setTextColor(R.id.name_tv, ContextCompat.getColor(mContext, R.color.red));
            helper.setTextColor(R.id.address_tv, ContextCompat.getColor(mContext, R.color.red));
        } else {
            helper.setTextColor(R.id.name_tv, ContextCompat.getColor(mContext, R.color.text_black));
            helper.setTextColor(R.id.address_tv, ContextCompat.getColor(mContext, R.color.text_black));
        }
    }


}
