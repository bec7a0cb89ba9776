/*
 * Binds home-page entries into bottom_item_layout rows. It loads an avatar and a main image
 * through GlideApp and copies the name, category, time, price, description, end time and distance
 * strings into text views.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.MainBottomBean;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;

public class MainBottomAdapter extends BaseQuickAdapter<MainBottomBean.DataBeanX.DataBean,BaseViewHolder> {
    public MainBottomAdapter() {
        super(R.layout.bottom_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainBottomBean.DataBeanX.DataBean item) {
        // Both images show classify_null while loading and load_fail on error, and each path is
        // appended to the same fixed server prefix.
        GlideApp.with(mContext).load("https://port.service.example"+item.getAvatar()).placeholder(R.mipmap.classify_null).error(R.mipmap.load_fail).into((ImageView) helper.getView(R.id.headpic_iv));
        GlideApp.with(mContext).load("https://port.service.example"+item.getImage()).placeholder(R.mipmap.classify_null).error(R.mipmap.load_fail).into((ImageView) helper.getView(R.id.imageview));
        helper.setText(R.id.title_tv,item.getName());
        helper.setText(R.id.cataname_tv,item.getCate_name());
        helper.setText(R.id.time_tv,item.getTime());
        helper.setText(R.id.price_tv,item.getPrice());
        helper.setText(R.id.describe_tv,item.getDesc());
        helper.setText(R.id.endtime_tv,item.getEnd_time());
        helper.setText(R.id.distance_tv,item.getDistance());

    }
}
