/*
 * Feeds a grid of entry cells from a list of MainBean.DataBeanX.DataBean items. Each cell shows
 * the item's title and an image, which Glide loads by appending the item's image path to a fixed
 * host. The list is held by reference, so whoever changes it must call notifyDataSetChanged for
 * the grid to redraw.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.MainBean;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;

import java.util.List;

/*
*   首页类型二(网格入口)的适配器
* */
public class MainTwoAdapter extends BaseAdapter {

    private Context context;
    /**
     * getCount, getItem and getView all index into this list, so it must not be null; an empty
     * list gives an empty grid.
     */
    private List<MainBean.DataBeanX.DataBean> list;

    public MainTwoAdapter(Context context, List<MainBean.DataBeanX.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MainBean.DataBeanX.DataBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is, but no view holder is kept, so both child views are
        // looked up again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.maintwo_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.textview);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview);
        textView.setText(list.get(position).getTitle());
        // The same drawable serves as the placeholder while loading and as the fallback when the
        // load fails, so a broken path and a slow load look alike.
        GlideApp.with(context)
                .load("https://api.homeservice.example" + list.get(position).getImage())
                .placeholder(R.mipmap.load_fail)
                .error(R.mipmap.load_fail)
                .into(imageView);
        return convertView;
    }
}
