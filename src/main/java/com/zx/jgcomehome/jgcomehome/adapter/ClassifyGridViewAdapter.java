/*
 * GridView adapter over parallel lists of names and image paths, where index i of each forms one
 * cell. getView reuses convertView through a Holder kept in its tag, sets the name, copies the
 * image's width parameter into its height, and loads the image with a placeholder and an error
 * fallback.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;

import java.util.List;

/*
*   分类fragment的适配器
* */
public class ClassifyGridViewAdapter extends BaseAdapter {

    private List<String> list;
    private List<String> listpic;
    private List<Integer> listId;
    private Context context;
    /**
     * A single field shared by all getView calls; it is overwritten on each call with the holder
     * of the view being bound.
     */
    private Holder holder;

    public ClassifyGridViewAdapter(Context context, List<String> list, List<String> listpic, List<Integer> listId) {
        this.context = context;
        this.list = list;
        this.listpic = listpic;
        this.listId = listId;
    }

    @Override
    public int getCount() {
        // The count comes from the names list, so listpic must be at least as long or getView
        // throws.
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            holder = new Holder();
            // With a null root, the item's own root layout parameters aren't applied when it is
            // attached.
            view = LayoutInflater.from(context).inflate(R.layout.classifygridview_item,null);
            holder.textView = (TextView)view.findViewById(R.id.textview);
            holder.imageView = (ImageView)view.findViewById(R.id.imageview);
            view.setTag(holder);
        }else {
            view = convertView;
            holder = (Holder) view.getTag();
        }
        holder.textView.setText(list.get(position));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.imageView.getLayoutParams();
        // This copies the declared width: a fixed width gives a square image, while a MATCH_PARENT
        // or WRAP_CONTENT width copies that constant into the height instead.
        params.height = params.width;
        GlideApp.with(context)
                .load("https://api.backend.example"+listpic.get(position))
                .placeholder(R.mipmap.classify_null)
                .error(R.mipmap.load_fail)
                .into(holder.imageView);
        return view;
    }

    class Holder {
        TextView textView;
        ImageView imageView;
    }
}
