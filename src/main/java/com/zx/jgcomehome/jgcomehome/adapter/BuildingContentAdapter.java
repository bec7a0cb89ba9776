/*
 * Binds one product row: the name, the description, the price with a ¥ prefix, the distance
 * rounded to two decimals, the first image, and three badges driven by is_visit, is_store and
 * is_remote. A one-shot layout listener copies the image container's measured height into its
 * width parameter once layout is done.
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
import com.zx.jgcomehome.jgcomehome.bean.BuildingListBean;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;

import java.math.BigDecimal;

/*
*   architecture的适配器，用来展示商品列表中的商品条目
* */
public class BuildingContentAdapter extends BaseQuickAdapter<BuildingListBean.DataBean.ListBean, BaseViewHolder> {
    public BuildingContentAdapter() {
        super(R.layout.building_content_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, BuildingListBean.DataBean.ListBean item) {
        helper.setText(R.id.name_tv, item.getName());
        helper.setText(R.id.describe_tv, item.getDesc());
        helper.setText(R.id.price_tv,"¥"+item.getMoney());
        helper.getView(R.id.distance_tv).setVisibility(View.VISIBLE);
        // Converting through a string rounds the decimal text rather than the binary double: 1.235
        // becomes "1.24km" with HALF_UP.
        helper.setText(R.id.distance_tv, new BigDecimal(item.getDistance()+"")
                .setScale(2, BigDecimal.ROUND_HALF_UP)+"km");
        final RelativeLayout relativeLayout = (RelativeLayout)helper.getView(R.id.relativelayout);
        relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself, so it runs only on the first layout pass
                        // after binding. The cast needs the container's parent to be a
                        // LinearLayout.
                        relativeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        LinearLayout.LayoutParams params =
                                (LinearLayout.LayoutParams)relativeLayout.getLayoutParams();
                        params.width = relativeLayout.getHeight();
                    }
                });
        GlideApp.with(mContext)
                .load("https://api.backend.example"+item.getImage().get(0))
                .placeholder(R.mipmap.load_fail)
                .error(R.mipmap.load_fail)
                .into((ImageView) helper.getView(R.id.imageview));
        if (item.getIs_visit() == 1){
            helper.getView(R.id.smservice_iv).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.smservice_iv).setVisibility(View.GONE);
        }
        if (item.getIs_store() == 1){
            helper.getView(R.id.ddservice_iv).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.ddservice_iv).setVisibility(View.GONE);
        }
        // Values other than 1 or 2 leave remote_tv as the recycled row last set it.
        if (2 == item.getIs_remote()){
            helper.getView(R.id.remote_tv).setVisibility(View.GONE);
        }else if (1 == item.getIs_remote()){
            helper.getView(R.id.remote_tv).setVisibility(View.VISIBLE);
        }
    }

}
