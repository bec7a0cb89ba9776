/*
 * Binds account log entries into getmoney_layout rows, copying the entry description into the bank
 * field, plus the available amount, the add time and the type label, all as the bean gives them.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.GetMoneyBean;

public class GetMoneyAdapter extends BaseQuickAdapter<GetMoneyBean.DataBean.LogBean,BaseViewHolder> {
    public GetMoneyAdapter() {
        super(R.layout.getmoney_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetMoneyBean.DataBean.LogBean item) {
        helper.setText(R.id.bank_tv,item.getLog_desc());
        helper.setText(R.id.price_tv,item.getLog_available_amount());
        helper.setText(R.id.time_tv,item.getLog_add_time());
        helper.setText(R.id.state_tv,item.getLog_type_zn());
    }
}
