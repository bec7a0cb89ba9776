/*
 * Binds one goods entry from the lobby goods list into a building_content_item row of a
 * BaseQuickAdapter list. Each row gets a name, a description, a ¥-prefixed price and a distance
 * rounded to two decimals. It also loads the first image through GlideApp, makes the image box
 * square after layout, and shows or hides three service badges from integer flags.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.LobbyGoodsListBean;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;

import java.math.BigDecimal;

public class ClassifyListAdapter extends BaseQuickAdapter<LobbyGoodsListBean.DataBean.ListBean,BaseViewHolder> {
    public ClassifyListAdapter() {
        super(R.layout.building_content_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, LobbyGoodsListBean.DataBean.ListBean item) {
        helper.setText(R.id.name_tv,item.getName());
        helper.setText(R.id.describe_tv,item.getDesc());
        helper.setText(R.id.price_tv,"¥"+item.getMoney());
        helper.getView(R.id.distance_tv).setVisibility(View.VISIBLE);
        // The distance is turned into text first, so the BigDecimal takes the digits as printed;
        // half-up rounding to two places turns 3.456 into 3.46km and 1.5 into 1.50km.
        BigDecimal b=new BigDecimal(item.getDistance()+"");
        helper.setText(R.id.distance_tv,b.setScale(2, BigDecimal.ROUND_HALF_UP)+"km");
        final RelativeLayout relativeLayout=helper.getView(R.id.relativelayout);
        ViewTreeObserver vto = relativeLayout.getViewTreeObserver();
        // make the image box square once its height is known
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                relativeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The cast holds only while the relativelayout view sits inside a LinearLayout.
                LinearLayout.LayoutParams l= (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
                l.width=relativeLayout.getHeight();
            }
        });
        // Expects at least one image path; the first entry is appended to the fixed server prefix,
        // and load_fail shows while loading and on error.
        GlideApp.with(mContext).load("https://port.service.example"+item.getImage().get(0)).placeholder(R.mipmap.load_fail).error(R.mipmap.load_fail).into((ImageView) helper.getView(R.id.imageview));
        if (item.getIs_visit()==1){
            helper.getView(R.id.smservice_iv).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.smservice_iv).setVisibility(View.GONE);
        }
        if (item.getIs_store()==1){
            helper.getView(R.id.ddservice_iv).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.ddservice_iv).setVisibility(View.GONE);
        }
        // Only 1 and 2 are handled, so any other is_remote value leaves remote_tv as the recycled
        // row had it.
        if (2==item.getIs_remote()){
            helper.getView(R.id.remote_tv).setVisibility(View.GONE);
        }else if (1==item.getIs_remote()){
            helper.getView(R.id.remote_tv).setVisibility(View.VISIBLE);
        }

    }
}
