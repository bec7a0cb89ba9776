/*
 * Binds a store to a publish_item row, showing its name, its area followed by its street address,
 * and its first image loaded from the server, with the text colour chosen by status.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.StoreListBean;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;

public class PublishAdapter extends BaseQuickAdapter<StoreListBean.DataBean.StoreBean, BaseViewHolder> {

    public PublishAdapter() {
        super(R.layout.publish_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreListBean.DataBean.StoreBean item) {
        helper.setText(R.id.name_tv, item.getName());
        helper.setText(R.id.address_tv, item.getArea_info() + " " + item.getAddress());
        // The first image path is appended to the server base URL, and the placeholder image also
        // serves as the error image.
        GlideApp.with(mContext).load("https://backend.example" + item.getImage().get(0)).placeholder(R.mipmap.load_fail).error(R.mipmap.load_fail).into((ImageView) helper.getView(R.id.imageview));
        // Status 0 paints both texts red and status 1 black; any other value sets no colour, so a
        // recycled row keeps the colour of its previous item.
        if (item.getStatus() == 0) {
            helper.setTextColor(R.id.name_tv, ContextCompat.getColor(mContext, R.color.red));
            helper.setTextColor(R.id.address_tv, ContextCompat.getColor(mContext, R.color.red));
        } else if (item.getStatus() == 1) {
            helper.setTextColor(R.id.name_tv, ContextCompat.getColor(mContext, R.color.text_black));
            helper.setTextColor(R.id.address_tv, ContextCompat.getColor(mContext, R.color.text_black));
        }
    }
}
