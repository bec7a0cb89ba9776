/*
 * Binds one titled group of category cells, showing either a placeholder text view or a GridView
 * driven by ClassifyGridViewAdapter. Tapping a grid cell starts a screen chosen by the from tag
 * given at construction: PublishActivity for "publish", FindHelpActivity for "findhelp" and
 * ClassifyInfoActivity for "main". In each case the tapped cell's id is passed as a string. With
 * any other tag, taps do nothing.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.activity.ClassifyInfoActivity;
import com.zx.jgcomehome.jgcomehome.activity.FindHelpActivity;
import com.zx.jgcomehome.jgcomehome.activity.PublishActivity;
import com.zx.jgcomehome.jgcomehome.bean.NewTypeBean;

public class NewTypeAdapter extends BaseQuickAdapter<NewTypeBean, BaseViewHolder> {

    private String from;
    /**
     * Holds the last intent built for a publish or findhelp tap, and each such tap overwrites it.
     */
    private Intent intent;

    public NewTypeAdapter(String from) {
        super(R.layout.classify_contentbody_item);
        this.from = from;
    }

    @Override
    protected void convert(BaseViewHolder helper, final NewTypeBean item) {
        helper.setText(R.id.text_title, item.getTitle());

        // A first id of -1 marks a group with no cells to show, so the text view replaces the
        // grid. The id list must be neither null nor empty here.
        if (item.getIdList().get(0) == -1) {
            helper.getView(R.id.textview).setVisibility(View.VISIBLE);
            helper.getView(R.id.gridview).setVisibility(View.GONE);

        } else {
            helper.getView(R.id.textview).setVisibility(View.GONE);
            helper.getView(R.id.gridview).setVisibility(View.VISIBLE);

            ClassifyGridViewAdapter adapter = new ClassifyGridViewAdapter(mContext, item.getNameList(), item.getPicList(), item.getIdList());
            GridView gridView = helper.getView(R.id.gridview);
            gridView.setAdapter(adapter);

            // The position i indexes the group's id list, so tapping the third cell sends
            // getIdList().get(2).
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if ("publish".equals(from)) {
                        intent = new Intent(mContext, PublishActivity.class);
                        intent.putExtra("from", "add");
                        // Adding a new entry sends an empty id with from set to add, and the
                        // category goes in classId.
                        intent.putExtra("id", "");
                        intent.putExtra("classId", "" + item.getIdList().get(i));
                        mContext.startActivity(intent);
                    } else if ("findhelp".equals(from)) {
                        intent = new Intent(mContext, FindHelpActivity.class);
                        intent.putExtra("classId", "" + item.getIdList().get(i));
                        mContext.startActivity(intent);
                    } else if ("main".equals(from)) {
                        // Only the main path skips cells whose id is -1.
                        if (item.getIdList().get(i) != -1) {
                            Intent intent01 = new Intent(mContext, ClassifyInfoActivity.class);
                            intent01.putExtra("id", "" + item.getIdList().get(i));
                            mContext.startActivity(intent01);
                        }
                    }
                }
            });

        }

    }
}
