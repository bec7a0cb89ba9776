/*
 * Shows a category's child entries as text cells and opens ClassifyInfoActivity for the entry that
 * is tapped.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.activity.ClassifyInfoActivity;
import com.zx.jgcomehome.jgcomehome.bean.NewClassifyBean;

public class NewAddClassifyAdapter extends BaseQuickAdapter<NewClassifyBean.DataBean.ListBean.ClildrenBean, BaseViewHolder> {

    public NewAddClassifyAdapter() {
        super(R.layout.newclassify_layout_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final NewClassifyBean.DataBean.ListBean.ClildrenBean item) {
        helper.setText(R.id.textview, item.getName());
        // A new listener is set on every bind and replaces the one left from the row's previous
        // item, so a recycled cell opens the item it now shows. item is final so the anonymous
        // class can capture it.
        helper.getView(R.id.textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ClassifyInfoActivity.class);
                // The id is sent as a string extra, so an id of 7 becomes "7" under the key "id".
                intent.putExtra("id", "" + item.getId());
                mContext.startActivity(intent);
            }
        });
    }
}
