/*
 * Full-screen popup that lists category titles in a four-column grid. When an item is tapped, its
 * index goes to the registered callback and the popup closes. Tapping the blank area closes the
 * popup without a callback.
 */
package com.zx.jgcomehome.jgcomehome.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.adapter.BuildingTitleAdapter;

import java.util.List;

/*
*   大厅的全部分类下拉框, 点击分类后把下标回调给页面
* */
public class MoreTypePopWindow extends PopupWindow {

    /**
     * Must be set before the user can tap an item, because the click handler calls it directly.
     */
    private SelectPositionCallBack selectPositionCallBack;

    public void setSelectPositionCallBack(SelectPositionCallBack selectPositionCallBack) {
        this.selectPositionCallBack = selectPositionCallBack;
    }

    //titles在分类请求成功之前为null, 此时列表为空
    public MoreTypePopWindow(Context context, List<String> titles) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.moretype_pop_layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Setting a background drawable lets the focusable popup close on the back key and on
        // outside touches.
        setBackgroundDrawable(new ColorDrawable());

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        BuildingTitleAdapter adapter = new BuildingTitleAdapter();
        // Reported positions index into this titles list: the fifth cell, first in the second row,
        // reports 4.
        adapter.setNewData(titles);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectPositionCallBack.getPosition(position);
                dismiss();
            }
        });
        //点击空白处关闭
        view.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
