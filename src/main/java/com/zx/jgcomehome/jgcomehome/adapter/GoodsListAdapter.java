/*
 * Binds goods entries into building_content_item rows with a name, a description and a ¥-prefixed
 * price. It loads the first image through GlideApp, makes the image box square after layout, and
 * shows or hides the visit, store and remote badges from integer flags. Unlike the classify list,
 * it never touches distance_tv.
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
import com.zx.jgcomehome.jgcomehome.bean.GoodsListBean;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;

/**
 * 描述：商品列表
 */

public class GoodsListAdapter extends BaseQuickAdapter<GoodsListBean.DataBean.ListBean,BaseViewHolder> {
    public GoodsListAdapter() {
        super(R.layout.building_content_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsListBean.DataBean.ListBean item) {
        helper.setText(R.id.name_tv,item.getName());
        helper.setText(R.id.describe_tv,item.getDesc());
        helper.setText(R.id.price_tv,"¥"+item.getMoney());
        final RelativeLayout  relativeLayout =helper.getView(R.id.relativelayout);
        ViewTreeObserver vto = relativeLayout.getViewTreeObserver();
        // make the image box square once its height is known
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the width is set once per bind
                // rather than on every later layout pass.
                relativeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The cast requires the relativelayout view to sit inside a LinearLayout.
                LinearLayout.LayoutParams l= (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
                l.width=relativeLayout.getHeight();
            }
        });
        // Expects a non-empty image list; only the first path is loaded, prefixed with the fixed
        // server address, and load_fail is used while loading and on error.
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
        // Values other than 1 or 2 leave remote_tv as the recycled row had it.
        if (2==item.getIs_remote()){
            helper.getView(R.id.remote_tv).setVisibility(View.GONE);
        }else if (1==item.getIs_remote()){
            helper.getView(R.id.remote_tv).setVisibility(View.VISIBLE);
        }
    }
}
