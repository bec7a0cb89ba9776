/*
 * Shows a worker's evaluation tags as a list, writing each EvaluateTagBean's name into the
 * worker_tag_item layout through BaseQuickAdapter's convert.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.WorkerInfoBean;

/*
*   师傅评价标签的适配器
* */
public class WorkerAdapter extends BaseQuickAdapter<WorkerInfoBean.DataBean.EvaluateTagBean, BaseViewHolder> {

    public WorkerAdapter() {
        super(R.layout.worker_tag_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkerInfoBean.DataBean.EvaluateTagBean item) {
        helper.setText(R.id.textview, item.getName());
    }
}
