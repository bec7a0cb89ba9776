/*
 * Writes each string item into title_tv of a building_title_item row.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.jgcomehome.jgcomehome.R;

/*
*   商品详情展示的标签的适配器
* */
public class BuildingTitleAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public BuildingTitleAdapter() {
        super(R.layout.building_title_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.title_tv, item);
    }
}
