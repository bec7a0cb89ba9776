/*
 * Fills myrecommend_item rows for a list of recommended users with a display name, mobile number
 * and avatar. The name falls back to the login name only when the nickname is exactly the empty
 * string. The avatar URL is the fixed host followed by the entry's avatar path, with load_fail as
 * both placeholder and error image.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.MyRecommendBean;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;

public class MyRecommendAdapter extends BaseQuickAdapter<MyRecommendBean.DataBean.ListBean, BaseViewHolder> {

    public MyRecommendAdapter() {
        super(R.layout.myrecommend_item);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MyRecommendBean.DataBean.ListBean item) {
        if (("").equals(item.getUser_nickname())) {
            helper.setText(R.id.name_tv, item.getUser_name());
        } else {
            helper.setText(R.id.name_tv, item.getUser_nickname());
        }
        helper.setText(R.id.phone_tv, item.getUser_mobile());

        GlideApp.with(mContext).load("https://port.appserver.example" + item.getUser_avatar()).placeholder(R.mipmap.load_fail)
                .error(R.mipmap.load_fail).into((ImageView) helper.getView(R.id.imageview));
    }

}
