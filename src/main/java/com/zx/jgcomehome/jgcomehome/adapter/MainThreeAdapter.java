/*
 * Binds home-page items into typethree_item cells, each a fifth of the screen width, showing an
 * image loaded through GlideApp and a title.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.MainBean;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;

public class MainThreeAdapter extends BaseQuickAdapter<MainBean.DataBeanX.DataBean,BaseViewHolder> {
    public MainThreeAdapter() {
        super(R.layout.typethree_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainBean.DataBeanX.DataBean item) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        LinearLayout linearLayout=helper.getView(R.id.three_ll);
        LinearLayout.LayoutParams l= (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        // Integer division gives one fifth of the screen width: both 1080 and 1084 pixels give 216
        // per cell, with any remainder dropped.
        l.width=displayMetrics.widthPixels/5;
        // The image path is appended to the fixed server prefix, and load_fail is shown both while
        // loading and on error.
        GlideApp.with(mContext).load("https://port.service.example"+item.getImage()).placeholder(R.mipmap.load_fail).error(R.mipmap.load_fail).into((ImageView) helper.getView(R.id.imageview));
        helper.setText(R.id.textview,item.getTitle());
    }
}
