/*
 * Binds coupon entries into coupon_item_layout rows, filling the text fields from server-formatted
 * strings. A translucent status overlay is chosen by a list-wide type that is set through setType.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.CouponListBean;

/**
 * 描述：优惠券列表
 */

public class CouponListAdapter extends BaseQuickAdapter<CouponListBean.DataBean.CouponsListBean,BaseViewHolder> {

    /**
     * Applies to every row: 1 hides the overlay, 2 marks it used (已使用) and 3 marks it expired
     * (已过期). It defaults to 0, which leaves the overlay untouched, so set it before rows are
     * bound.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public CouponListAdapter() {
        super(R.layout.coupon_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponListBean.DataBean.CouponsListBean item) {
        helper.setText(R.id.price_tv,item.getMoney_zn());
        helper.setText(R.id.content_tv,item.getContent());
        helper.setText(R.id.couponzn_tv,item.getCoupons_zn());
        helper.setText(R.id.shop_tv,"发行商户:"+item.getShop_zn());
        helper.setText(R.id.classzn_tv,"使用范围:"+item.getClass_zn());
        helper.setText(R.id.time_tv,"有效期限:"+item.getDate_zn());
        RelativeLayout relativeLayout = helper.getView(R.id.state_rl);
        // An alpha of 100 out of 255 makes the overlay background partly see-through over the
        // coupon.
        relativeLayout.getBackground().setAlpha(100);
        if (type==1){
            relativeLayout.setVisibility(View.GONE);
        }else if (type==2){
            relativeLayout.setVisibility(View.VISIBLE);
            helper.setText(R.id.state_tv,"已使用");
        } else if (type==3){
            relativeLayout.setVisibility(View.VISIBLE);
            helper.setText(R.id.state_tv,"已过期");
        }


    }
}
