/*
 * Binds home-page items into typefour_item cells sized from the screen width so three fit across.
 * Each cell holds a square image slightly smaller than the cell, loaded through GlideApp, plus
 * title, description and store text.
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
import com.zx.jgcomehome.jgcomehome.utils.SizeUtils;

public class MainFourAdapter extends BaseQuickAdapter<MainBean.DataBeanX.DataBean,BaseViewHolder> {
    public MainFourAdapter() {
        super(R.layout.typefour_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainBean.DataBeanX.DataBean item) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        LinearLayout linearLayout=helper.getView(R.id.four_ll);
        LinearLayout.LayoutParams l= (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        // The cell width is a third of the screen width in pixels; on a 1080-pixel-wide display
        // each cell is 360 pixels.
        l.width=displayMetrics.widthPixels/3;
        ImageView imageView=helper.getView(R.id.imageview);
        // The image side is that third minus SizeUtils.dp2px of 6; the same value is set for width
        // and height so the image stays square and narrower than its 360-pixel cell.
        int imageSize=displayMetrics.widthPixels/3- SizeUtils.dp2px(mContext,6.0F);
        LinearLayout.LayoutParams ll= (LinearLayout.LayoutParams) imageView.getLayoutParams();
        ll.width=imageSize;
        ll.height=imageSize;
        GlideApp.with(mContext).load("https://port.service.example"+item.getImage()).placeholder(R.mipmap.load_fail).error(R.mipmap.load_fail).into(imageView);
        helper.setText(R.id.title_tv,item.getTitle());
        helper.setText(R.id.describe_tv,item.getDescribe());
        helper.setText(R.id.type_tv,item.getStore());

    }
}
