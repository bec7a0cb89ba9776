/*
 * Full-screen picker for three levels of regions. Each level is a ViewPager page holding a
 * RecyclerView with its own adapter and AreaClick listener, and the tabs and the pager follow each
 * other. Lists load from the server one level at a time: the constructor fetches level 0, and each
 * pick fetches the children of the chosen item into the next page. A pick at level 2 passes the
 * three names, joined, and the three ids to GetAddressCallBack, then closes the popup.
 */
package com.zx.jgcomehome.jgcomehome.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.adapter.SelectAddressAdapter;
import com.zx.jgcomehome.jgcomehome.adapter.SelectAddressViewPagerAdapter;
import com.zx.jgcomehome.jgcomehome.bean.AddressAreaBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
*   省、市、区三级地区选择, 每一级一页; 选完第三级后把地区文字和三级id回调给页面
* */
public class SelectAddressPopwindow extends PopupWindow {

    private Context context;
    private GetAddressCallBack getAddressCallBack;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Indexed by level, 0 to 2, in parallel with areaList. The adapters are created once and only
     * their data is swapped.
     */
    private List<SelectAddressAdapter> adapterList = new ArrayList<>();//每一级的适配器
    /**
     * Each entry is the same list its adapter shows, so a clicked position maps straight to its
     * bean.
     */
    private List<List<AddressAreaBean.DataBean>> areaList = new ArrayList<>();//每一级的地区
    /**
     * names and ids are filled in as each level is picked, and all three are read together once
     * level 2 is chosen.
     */
    private String[] names = new String[3];//每一级选中的名称
    private int[] ids = new int[3];//每一级选中的id

    /**
     * Must be set before a level-2 pick, which calls it without a check.
     */
    public void setGetAddressCallBack(GetAddressCallBack getAddressCallBack) {
        this.getAddressCallBack = getAddressCallBack;
    }

    public SelectAddressPopwindow(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.selectaddress_pop_layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // The background drawable lets the focusable popup close on the back key and on outside
        // touches.
        setBackgroundDrawable(new ColorDrawable());
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        view.findViewById(R.id.view).setOnClickListener(closeListener);
        view.findViewById(R.id.close_tv).setOnClickListener(closeListener);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        List<View> viewList = new ArrayList<>();
        // Builds the three pages and tabs; only the first tab shows the prompt until the deeper
        // levels are reached.
        for (int i = 0; i < 3; i++) {
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            SelectAddressAdapter adapter = new SelectAddressAdapter();
            // Each listener keeps its level, so a click knows which slot of names, ids and tabs to
            // update.
            adapter.setOnItemClickListener(new AreaClick(i));
            recyclerView.setAdapter(adapter);
            adapterList.add(adapter);
            areaList.add(new ArrayList<AddressAreaBean.DataBean>());
            viewList.add(recyclerView);
            tabLayout.addTab(tabLayout.newTab().setText(i == 0 ? "请选择" : ""));
        }
        viewPager.setAdapter(new SelectAddressViewPagerAdapter(viewList));
        // Swiping the pager moves the tab indicator, and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        getArea(0, 0);//一级(省)的上级id为0
    }

    //点击某一级的地区
    private class AreaClick implements BaseQuickAdapter.OnItemClickListener {
        private int level;

        AreaClick(int level) {
            this.level = level;
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The position indexes this level's list as filled by getArea.
            AddressAreaBean.DataBean bean = areaList.get(level).get(position);
            names[level] = bean.getArea_name();
            ids[level] = bean.getArea_id();
            tabLayout.getTabAt(level).setText(bean.getArea_name());
            if (level == 2) {
                // For example, picks A, B and C with ids 1, 12 and 123 send "A B C", 1, 12, 123.
                getAddressCallBack.getAddress(names[0] + " " + names[1] + " " + names[2], ids[0], ids[1], ids[2]);
                dismiss();
                return;
            }
            //清空下面几级, 加载下一级
            for (int i = level + 1; i < 3; i++) {
                areaList.set(i, new ArrayList<AddressAreaBean.DataBean>());
                adapterList.get(i).setNewData(areaList.get(i));
                tabLayout.getTabAt(i).setText(i == level + 1 ? "请选择" : "");
            }
            // The request starts before the pager moves, so the new page shows its list once the
            // response arrives.
            getArea(level + 1, bean.getArea_id());
            viewPager.setCurrentItem(level + 1);
        }
    }

    //获取某个地区下一级的地区列表
    private void getArea(final int level, int parentId) {
        // Fetches the children of parentId, using 0 for the top level; each request is tagged with
        // this popup.
        OkGo.<String>get(Url.get_area + "?pid=" + parentId).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // The body is parsed once generically to read code and message, and again into
                    // the bean on success.
                    JSONObject object = new JSONObject(response.body());
                    int code = object.getInt("code");
                    String message = object.getString("message");
                    if (code == 200) {
                        AddressAreaBean bean = JSON.parseObject(response.body(), AddressAreaBean.class);
                        // Stores the new list and gives the adapter that same instance, which
                        // keeps click positions aligned.
                        areaList.set(level, bean.getData());
                        adapterList.get(level).setNewData(bean.getData());
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body without code or message ends up here and is only logged, with no
                    // toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Toast.makeText(context, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
