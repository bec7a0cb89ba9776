/*
 * Feeds a list widget with category title strings. The row whose index equals the static
 * ClassifyActivity.POSITION gets a visible indicator and black text, and every other row is drawn
 * gray. getView reuses inflated rows through a Holder kept in each view's tag, and every call
 * reads the list that was passed to the constructor.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.activity.ClassifyActivity;

import java.util.ArrayList;
import java.util.List;

public class ClassifyTitleAdapter extends BaseAdapter {
    private List<String> list = new ArrayList<>();
    private Context context;
    /**
     * Holds the holder of whichever row was bound last; getView reassigns it before each use, so
     * it carries nothing from one row to the next.
     */
    private Holder holder;

    public ClassifyTitleAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view==null){
            holder=new Holder();
            view= LayoutInflater.from(context).inflate(R.layout.classify_title_item,null);
            holder.textView=view.findViewById(R.id.textview);
            holder.imageView=view.findViewById(R.id.state_iv);
            view.setTag(holder);
        }else {
            holder= (Holder) view.getTag();
        }
        holder.updataView(i);
        return view;
    }

    class Holder{
        TextView textView;
        ImageView imageView;
        public void updataView(int i) {
            textView.setText(list.get(i));
            // The selected index is kept outside the adapter and read only during binding, so
            // after POSITION changes, the list must be redrawn for the highlight to move.
            if (i== ClassifyActivity.POSITION){
                imageView.setVisibility(View.VISIBLE);
                textView.setTextColor(ContextCompat.getColor(context,R.color.text_black));
            }else {
                imageView.setVisibility(View.INVISIBLE);
                textView.setTextColor(ContextCompat.getColor(context,R.color.text_gray));
            }
        }
    }
}
