/*
 * Backs a ListView whose rows each hold a non-scrolling RecyclerView of titled groups. The data
 * arrives as parallel nested lists: titles are indexed [row][group], and names, picture paths and
 * ids are indexed [row][group][cell]. getView combines one row's slices into NewTypeBean objects
 * and hands them, together with the from tag, to a new NewTypeAdapter. The row count comes from
 * the list argument, so every other list must have at least that many rows.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.NewTypeBean;

import java.util.ArrayList;
import java.util.List;

public class NewClassifyContentAdapter extends BaseAdapter {

    private Context mContext;


    private List<String> list = new ArrayList<>();
    private List<List<String>> maptitle = new ArrayList<>();
    /**
     * The name, picture and id lists at [row][group] are passed along side by side to the same
     * bean, with no check that their lengths match.
     */
    private List<List<List<String>>> allList = new ArrayList<>();
    private List<List<List<String>>> allListPic = new ArrayList<>();
    private List<List<List<Integer>>> allListId = new ArrayList<>();
    /**
     * This one holder field is reused across calls and points at the holder of the row currently
     * being bound.
     */
    private Holder holder;
    private String from;

    public NewClassifyContentAdapter(Context mContext, List<List<String>> maptitle, List<List<List<String>>> allList, List<List<List<String>>> allListPic, List<List<List<Integer>>> allListId, List<String> list, String from) {
        this.mContext = mContext;
        this.list = list;
        this.maptitle = maptitle;
        this.allList = allList;
        this.allListPic = allListPic;
        this.allListId = allListId;
        this.from = from;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the position itself rather than a data object.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            holder = new Holder();
            // Inflating with a null parent means the item root's layout parameters from XML are
            // not applied against the ListView.
            contentView = LayoutInflater.from(mContext).inflate(R.layout.newclassify_contentbody_item, null);
            holder.recyclerView = contentView.findViewById(R.id.recyclerview);
            contentView.setTag(holder);
        } else {
            holder = (Holder) contentView.getTag();
        }

        NewTypeAdapter adapter = new NewTypeAdapter(from);
        // Vertical scrolling is turned off so the nested list does not scroll on its own inside
        // the ListView row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        holder.recyclerView.setLayoutManager(layoutManager);
        holder.recyclerView.setAdapter(adapter);

        // This local list shadows the row-name field. Its size follows the row's title count, so a
        // row with 3 titles yields 3 beans built from indexes [position][0], [position][1] and
        // [position][2] of each of the other three lists.
        List<NewTypeBean> list = new ArrayList<>();
        for (int j = 0; j < maptitle.get(position).size(); j++) {
            NewTypeBean bean = new NewTypeBean();
            bean.setTitle(maptitle.get(position).get(j));
            bean.setNameList(allList.get(position).get(j));
            bean.setPicList(allListPic.get(position).get(j));
            bean.setIdList(allListId.get(position).get(j));
            list.add(bean);
        }
        adapter.setNewData(list);
        return contentView;
    }

    class Holder {
        RecyclerView recyclerView;
    }
}
