/*
 * Plain grid adapter that shows each search entry's name as a TextView in a seaarch_item cell.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.SearchBean;

import java.util.List;

public class SearchGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<SearchBean.DataBean.ListBean> list;

    public SearchGridViewAdapter( Context context, List<SearchBean.DataBean.ListBean> list) {
        this.context=context;
        this.list=list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the entry's name rather than the bean itself, while getItemId simply echoes the
     * position.
     */
    @Override
    public String getItem(int position) {
        return list.get(position).getName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is never reused, so each cell is
        // built fresh from the layout.
        convertView=LayoutInflater.from(context).inflate(R.layout.seaarch_item,null);
        TextView textView=convertView.findViewById(R.id.textview);
        textView.setText(list.get(position).getName());
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
