/*
 * Binds technician entries into getworker_layout rows: a name, age and work age with Chinese
 * labels, the distance as given, an education label mapped from a code, and a sex icon.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.GetWorkerBean;


/**
 * 描述：获取工人adapter
 */

public class GetWorkerAdapter extends BaseQuickAdapter<GetWorkerBean.DataBean.TechListBean,BaseViewHolder> {
    public GetWorkerAdapter() {
        super(R.layout.getworker_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetWorkerBean.DataBean.TechListBean item) {
        helper.setText(R.id.name_tv,item.getGoods_tech_name());
        helper.setText(R.id.age_tv,"年龄:"+item.getGoods_tech_age());
        helper.setText(R.id.workage_tv,"工龄:"+item.getGoods_tech_sage());
        helper.setText(R.id.distance_tv,item.getDistance());
        // Education codes 1 to 5 map to primary school, junior high, senior high, university and
        // graduate study; any other code sets nothing, leaving edu_tv as the recycled row had it.
        switch (item.getGoods_tech_edu()){
            case "1":
                helper.setText(R.id.edu_tv,"学历:小学");
                break;
            case "2":
                helper.setText(R.id.edu_tv,"学历:初中");
                break;
            case "3":
                helper.setText(R.id.edu_tv,"学历:高中");
                break;
            case "4":
                helper.setText(R.id.edu_tv,"学历:大学");
                break;
            case "5":
                helper.setText(R.id.edu_tv,"学历:研究生");
                break;
            default:
                break;
        }
        ImageView imageView=helper.getView(R.id.sex_iv);
        // Sex code 1 picks the boy icon and 2 the girl icon; calling equals on the literal keeps a
        // null code from throwing, and other codes keep the previous icon.
        if ("1".equals(item.getGoods_tech_sex())){
            imageView.setImageResource(R.mipmap.boy);
        }else if ("2".equals(item.getGoods_tech_sex())){
            imageView.setImageResource(R.mipmap.girl);
        }

    }
}
