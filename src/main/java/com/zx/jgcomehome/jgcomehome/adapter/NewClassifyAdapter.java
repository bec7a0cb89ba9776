/*
 * Renders each top-level category as a titled section holding a nested three-column grid of its
 * children, with each cell bound by NewAddClassifyAdapter. On every bind the nested RecyclerView
 * gets a fresh GridLayoutManager and a fresh child adapter filled from the item's child list.
 * Because of this, nothing from a recycled row's previous category stays in the grid.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.NewClassifyBean;

public class NewClassifyAdapter extends BaseQuickAdapter<NewClassifyBean.DataBean.ListBean, BaseViewHolder> {

    public NewClassifyAdapter() {
        super(R.layout.newclassify_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewClassifyBean.DataBean.ListBean item) {
        helper.setText(R.id.title_tv, item.getName());
        RecyclerView recyclerView = helper.getView(R.id.recyclerview);
        // White dividers 20 pixels wide, including one after the last column, act as gaps between
        // grid cells. A recycled row already has them.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(mContext)
                    .color(ContextCompat.getColor(mContext, R.color.white))
                    .size(20)
                    .showLastDivider()
                    .build());
        }

        // Both the layout manager and the adapter are replaced on each bind, because setNewData
        // below only feeds the new adapter. The decoration-count check above is the only part that
        // keeps state from the previous bind, and it keeps dividers from stacking.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        recyclerView.setLayoutManager(layoutManager);
        NewAddClassifyAdapter newAddClassifyAdapter = new NewAddClassifyAdapter();
        recyclerView.setAdapter(newAddClassifyAdapter);
        newAddClassifyAdapter.setNewData(item.getClildren());
    }
}
