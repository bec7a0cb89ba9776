/*
 * Binds each technician entry to a card showing shop and technician details, two avatars, a sex
 * icon, up to three tags and up to four images. Every text field is set straight from the bean.
 * Images are loaded with Glide from the fixed host plus each path, with load_fail as both
 * placeholder and error image. Tags and images follow the same scheme: every optional view is
 * hidden first, then a switch on the list size reveals and fills the first n views.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.NewWorkerBean;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;

public class NewWorkerAdapter extends BaseQuickAdapter<NewWorkerBean.DataBean.TechListBean, BaseViewHolder> {

    public NewWorkerAdapter() {
        super(R.layout.newworker_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewWorkerBean.DataBean.TechListBean bean) {
        helper.setText(R.id.title_tv, bean.getShop_name());
        helper.setText(R.id.allname_tv, bean.getName_zn());
        helper.setText(R.id.price_tv, bean.getUnits_zn());
        helper.setText(R.id.time_tv, bean.getDate_zn());
        // The distance is shown exactly as the bean supplies it, with no unit formatting done
        // here.
        helper.setText(R.id.distance_tv, bean.getDistance());
        helper.setText(R.id.describe_tv, bean.getDesc());
        helper.setText(R.id.name_tv, bean.getTech_name());
        // The counts become strings by prefixing an empty string, which selects the CharSequence
        // overload of setText; a bare int would pick the overload that takes a string resource id.
        // For example, a count of 12 shows "12".
        helper.setText(R.id.countall_tv, "" + bean.getCount_all());
        helper.setText(R.id.count_tv, "" + bean.getCount());

        // The shop and technician avatars load into separate image views from the same host
        // prefix.
        GlideApp.with(mContext).load("https://port.appserver.example" + bean.getShop_avatar()).placeholder(R.mipmap.load_fail)
                .error(R.mipmap.load_fail).into((ImageView) helper.getView(R.id.shopheadpic_iv));
        GlideApp.with(mContext).load("https://port.appserver.example" + bean.getTech_avatar()).placeholder(R.mipmap.load_fail)
                .error(R.mipmap.load_fail).into((ImageView) helper.getView(R.id.workerheadview_iv));
        ImageView sex_iv = helper.getView(R.id.sex_iv);
        // A sex value of 1 picks the male icon and 2 picks the female icon. Any other value sets
        // nothing, so the view keeps whatever image it already holds.
        if (1 == bean.getSex()) {
            sex_iv.setImageResource(R.mipmap.boy_worker);
        } else if (2 == bean.getSex()) {
            sex_iv.setImageResource(R.mipmap.girl_worker);
        }
        // The three tag views are fetched once so that the reset and the switch below act on the
        // same references.
        TextView type_tv = helper.getView(R.id.type_tv);
        TextView style_tv = helper.getView(R.id.style_tv);
        TextView style1_tv = helper.getView(R.id.style1_tv);
        // Up to three tags fill type_tv, style_tv and style1_tv in that order. All three are hidden
        // first, as in the layout, so a recycled row shows none of the previous row's tags. With 0
        // or more than 3 tags no case runs; for example, 4 tags set none. getTag() must not be
        // null.
        type_tv.setVisibility(View.GONE);
        style_tv.setVisibility(View.GONE);
        style1_tv.setVisibility(View.GONE);
        switch (bean.getTag().size()) {
            case 3:
                type_tv.setVisibility(View.VISIBLE);
                style_tv.setVisibility(View.VISIBLE);
                style1_tv.setVisibility(View.VISIBLE);
                type_tv.setText(bean.getTag().get(0));
                style_tv.setText(bean.getTag().get(1));
                style1_tv.setText(bean.getTag().get(2));
                break;
            case 2:
                type_tv.setVisibility(View.VISIBLE);
                style_tv.setVisibility(View.VISIBLE);
                type_tv.setText(bean.getTag().get(0));
                style_tv.setText(bean.getTag().get(1));
                break;
            case 1:
                type_tv.setVisibility(View.VISIBLE);
                type_tv.setText(bean.getTag().get(0));
                break;
        }

        // The four image views are used in a fixed order, so image index k always goes to view
        // k+1, from one_iv through four_iv.
        ImageView headview_1 = helper.getView(R.id.one_iv);
        ImageView headview_2 = helper.getView(R.id.two_iv);
        ImageView headview_3 = helper.getView(R.id.three_iv);
        ImageView headview_4 = helper.getView(R.id.four_iv);
        // Same pattern for images: 2 images show one_iv and two_iv and leave three_iv and four_iv
        // hidden. 0 or 5 or more images match no case, so nothing loads. getImage() must not be
        // null.
        headview_1.setVisibility(View.GONE);
        headview_2.setVisibility(View.GONE);
        headview_3.setVisibility(View.GONE);
        headview_4.setVisibility(View.GONE);
        switch (bean.getImage().size()) {
            // The cases do not fall through. Each case repeats the visibility and load calls for
            // every lower index, so case 4 loads indexes 0 to 3 into one_iv through four_iv.
            case 4:
                headview_1.setVisibility(View.VISIBLE);
                headview_2.setVisibility(View.VISIBLE);
                headview_3.setVisibility(View.VISIBLE);
                headview_4.setVisibility(View.VISIBLE);
                GlideApp.with(mContext).load("https://port.appserver.example" + bean.getImage().get(0)).placeholder(R.mipmap.load_fail)
                        .error(R.mipmap.load_fail).into(headview_1);
                GlideApp.with(mContext).load("https://port.appserver.example" + bean.getImage().get(1)).placeholder(R.mipmap.load_fail)
                        .error(R.mipmap.load_fail).into(headview_2);
                GlideApp.with(mContext).load("https://port.appserver.example" + bean.getImage().get(2)).placeholder(R.mipmap.load_fail)
                        .error(R.mipmap.load_fail).into(headview_3);
                GlideApp.with(mContext).load("https://port.appserver.example" + bean.getImage().get(3)).placeholder(R.mipmap.load_fail)
                        .error(R.mipmap.load_fail).into(headview_4);
                break;
            // With 3 images, four_iv stays hidden from the reset above and no request is made for
            // it.
            case 3:
                headview_1.setVisibility(View.VISIBLE);
                headview_2.setVisibility(View.VISIBLE);
                headview_3.setVisibility(View.VISIBLE);
                GlideApp.with(mContext).load("https://port.appserver.example" + bean.getImage().get(0)).placeholder(R.mipmap.load_fail)
                        .error(R.mipmap.load_fail).into(headview_1);
                GlideApp.with(mContext).load("https://port.appserver.example" + bean.getImage().get(1)).placeholder(R.mipmap.load_fail)
                        .error(R.mipmap.load_fail).into(headview_2);
                GlideApp.with(mContext).load("https://port.appserver.example" + bean.getImage().get(2)).placeholder(R.mipmap.load_fail)
                        .error(R.mipmap.load_fail).into(headview_3);
                break;
            case 2:
                headview_1.setVisibility(View.VISIBLE);
                headview_2.setVisibility(View.VISIBLE);
                GlideApp.with(mContext).load("https://port.appserver.example" + bean.getImage().get(0)).placeholder(R.mipmap.load_fail)
                        .error(R.mipmap.load_fail).into(headview_1);
                GlideApp.with(mContext).load("https://port.appserver.example" + bean.getImage().get(1)).placeholder(R.mipmap.load_fail)
                        .error(R.mipmap.load_fail).into(headview_2);
                break;
            // A single image goes to one_iv, and the other three views stay hidden.
            case 1:
                headview_1.setVisibility(View.VISIBLE);
                GlideApp.with(mContext).load("https://port.appserver.example" + bean.getImage().get(0)).placeholder(R.mipmap.load_fail)
                        .error(R.mipmap.load_fail).into(headview_1);
                break;
        }
    }
}
