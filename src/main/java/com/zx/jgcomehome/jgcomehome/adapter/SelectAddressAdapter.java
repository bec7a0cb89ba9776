/*
 * Lists area names in selectaddress_layout rows, setting one text field per AddressAreaBean entry,
 * with no other binding in this adapter.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.AddressAreaBean;

public class SelectAddressAdapter extends BaseQuickAdapter<AddressAreaBean.DataBean, BaseViewHolder> {

    public SelectAddressAdapter() {
        super(R.layout.selectaddress_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressAreaBean.DataBean item) {
        helper.setText(R.id.textview, item.getArea_name());
    }
}
