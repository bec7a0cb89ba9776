/*
 * Binds claimable coupon entries into getcoupons_item_layout rows by copying seven ready-formatted
 * strings from the bean into text views, with no formatting or state of its own.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.GetCouponsBean;

public class GetCouponsAdapter extends BaseQuickAdapter<GetCouponsBean.DataBean.CouponsListBean,BaseViewHolder> {
    public GetCouponsAdapter() {
        super(R.layout.getcoupons_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetCouponsBean.DataBean.CouponsListBean item) {
        // No units, labels or currency signs are added here, so each value appears exactly as the
        // bean holds it.
        helper.setText(R.id.price_tv,item.getMoney_zn());
        helper.setText(R.id.couponzn_tv,item.getCoupons_zn());
        helper.setText(R.id.distance_tv,item.getDistance_zn());
        helper.setText(R.id.numzn_tv,item.getNum_zn());
        helper.setText(R.id.shopname_tv,item.getShop_zn());
        helper.setText(R.id.classzn_tv,item.getClass_zn());
        helper.setText(R.id.time_tv,item.getDate_zn());



    }
}
