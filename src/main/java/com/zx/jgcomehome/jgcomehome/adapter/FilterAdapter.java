/*
 * Shows each filter option string as the text of one filter_item_layout row in a BaseQuickAdapter
 * list, with no other binding or state.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.jgcomehome.jgcomehome.R;

public class FilterAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    public FilterAdapter() {
        super(R.layout.filter_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.textview,item);
    }
}
