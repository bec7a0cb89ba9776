/*
 * Binds service review entries into evalution_item rows: the reviewer's name, the review text, an
 * avatar loaded through GlideApp, and a read-only star rating set from the score.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.ServiceEvalutionBean;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;

public class EvalutionAdapter extends BaseQuickAdapter<ServiceEvalutionBean.DataBean.ListBean,BaseViewHolder> {
    public EvalutionAdapter() {
        super(R.layout.evalution_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceEvalutionBean.DataBean.ListBean item) {
        // An empty nickname falls back to the user name; a null nickname is not equal to "" here,
        // so it takes the else branch.
        if ("".equals(item.getUser_nickname())){
            helper.setText(R.id.name_tv,item.getUser_name());
        }else {
            helper.setText(R.id.name_tv,item.getUser_nickname());
        }
        helper.setText(R.id.content_tv,item.getContent());
        GlideApp.with(mContext).load("https://port.service.example"+item.getUser_avatar()).placeholder(R.mipmap.load_fail).error(R.mipmap.load_fail).into((ImageView) helper.getView(R.id.persion_iv));
        RatingBar  roomRatingBar=helper.getView(R.id.roomRatingBar1);
        roomRatingBar.setRating(item.getScores());
        // Disabling the RatingBar keeps the shown score from being changed by touch.
        roomRatingBar.setEnabled(false);

    }
}
