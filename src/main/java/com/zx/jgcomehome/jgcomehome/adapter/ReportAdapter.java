/*
 * Shows report reasons, each with a tappable checkbox image, and keeps their checked states in a
 * caller-supplied list of Booleans. Each tap flips the state for that row, swaps the image and
 * passes the whole list to the registered ReportCallBack.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.ReportBean;
import com.zx.jgcomehome.jgcomehome.utils.ReportCallBack;

import java.util.List;

public class ReportAdapter extends BaseQuickAdapter<ReportBean.DataBean, BaseViewHolder> {

    private ReportCallBack reportCallBack;
    /**
     * Holds one entry per row, indexed by layout position; setList must be called with enough
     * entries before any tap.
     */
    private List<Boolean> list;

    public void setReport(ReportCallBack reportCallBack) {
        this.reportCallBack = reportCallBack;
    }

    public void setList(List<Boolean> list) {
        this.list = list;
    }

    public ReportAdapter() {
        super(R.layout.item_report);
    }


    @Override
    protected void convert(final BaseViewHolder helper, ReportBean.DataBean item) {
        helper.setText(R.id.textview, item.getName());
        final ImageView  imageView=helper.getView(R.id.imageview);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the state at the row's current layout position. The image is only swapped
                // here, and convert never redraws it from the list.
                if (list.get(helper.getLayoutPosition())) {
                    imageView.setImageResource(R.mipmap.report_select_false);
                    list.set(helper.getLayoutPosition(),false);
                }else {
                    imageView.setImageResource(R.mipmap.report_select_true);
                    list.set(helper.getLayoutPosition(),true);
                }
                reportCallBack.report(list);
            }
        });
    }

}
