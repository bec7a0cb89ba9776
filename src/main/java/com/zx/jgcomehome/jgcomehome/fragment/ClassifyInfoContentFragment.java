/*
 * Lists one category's goods from the goodsList endpoint, ten per request, in one of four sort
 * orders chosen through three tabs. A tab tap in onClick sets page to 1, updates sortType and the
 * tab look, then sends a "down" request whose reply replaces the adapter's rows. onRefresh does
 * the same with sortType set back to "1", and onLoadmore sends an "up" request whose reply is
 * appended. page, sortType, isHasMore and listBeen are shared by these paths, and only a code-200
 * reply advances page or changes the adapter's rows. Pending requests are cancelled in
 * onDestroyView by their tag.
 */
package com.zx.jgcomehome.jgcomehome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.activity.ServiceAndEvalutionActivity;
import com.zx.jgcomehome.jgcomehome.adapter.ClassifyListAdapter;
import com.zx.jgcomehome.jgcomehome.bean.LobbyGoodsListBean;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Goods list for one category, with three sort tabs, pull-to-refresh and ten-per-page load-more.
 * Item clicks take the row from the adapter, which shows the rows that listBeen collects.
 */
public class ClassifyInfoContentFragment extends Fragment implements View.OnClickListener, OnRefreshListener, OnRefreshLoadmoreListener {
    private RecyclerView recyclerView;
    private String id;
    private View view;
    private ClassifyListAdapter adapter;
    private ImageView priceIv;
    private TextView textView1, textView2, textView3;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Next page to ask for, counted from 1. Every tap, refresh and new view sets it back to 1, and
     * only a code-200 reply moves it on.
     */
    private int page = 1;
    /**
     * Sort code sent with each request: textview_1 sets "1", textview_3 sets "2", and textview_2
     * switches between "3" and "4"; onRefresh sets "1" again.
     */
    private String sortType = "1";
    /**
     * hasmore from the last code-200 reply; false until one arrives.
     */
    private boolean isHasMore;
    private List<LobbyGoodsListBean.DataBean.ListBean> listBeen = new ArrayList<>();


    public static ClassifyInfoContentFragment newInstance(String id) {
        Bundle bundle = new Bundle();
        // The category id is kept under the key "type", the same key onCreateView reads.
        bundle.putString("type", id);
        ClassifyInfoContentFragment classifyInfoContentFragment = new ClassifyInfoContentFragment();
        classifyInfoContentFragment.setArguments(bundle);
        return classifyInfoContentFragment;
    }

    public ClassifyInfoContentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_classify_info_content, container, false);
        id = getArguments().getString("type");
        // page is reset when the view is rebuilt but sortType is not, so a rebuilt view loads with
        // the last chosen sort.
        page = 1;
        findViewById(view);
        listHttp(false, "down", sortType);
        return view;

    }

    private void findViewById(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        textView1 = (TextView) view.findViewById(R.id.textview_1);
        textView2 = (TextView) view.findViewById(R.id.textview_2);
        textView3 = (TextView) view.findViewById(R.id.textview_3);
        priceIv = (ImageView) view.findViewById(R.id.price_iv);
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);
        textView3.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ClassifyListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.empty_layout, (ViewGroup) recyclerView.getParent());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), ServiceAndEvalutionActivity.class);
                intent.putExtra("id", "" + ClassifyInfoContentFragment.this.adapter.getItem(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Reset before the switch so every tap, the price toggle included, starts again from page
        // 1.
        page = 1;
        switch (v.getId()) {
            default:
                break;
            case R.id.textview_1:
                priceIv.setImageResource(R.mipmap.nolowandhigh);
                textviewState(1);
                sortType = "1";
                break;
            case R.id.textview_2:
                textviewState(2);
                // 价格排序：3 为从低到高，4 为从高到低，再次点击时切换
                if (sortType.equals("1") || sortType.equals("2") || sortType.equals("4")) {
                    sortType = "3";
                    priceIv.setImageResource(R.mipmap.lowtohigh);
                } else if (sortType.equals("3")) {
                    sortType = "4";
                    priceIv.setImageResource(R.mipmap.hightolow);
                }
                break;
            case R.id.textview_3:
                priceIv.setImageResource(R.mipmap.nolowandhigh);
                textviewState(3);
                sortType = "2";
                break;
        }
        listHttp(false, "down", sortType);
    }

    /**
     * Greys all three tabs first, then marks only the chosen one red; a value outside 1 to 3
     * leaves all three grey.
     */
    private void textviewState(int i) {
        textView1.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_gray));
        textView2.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_gray));
        textView3.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_gray));
        switch (i) {
            case 1:
                textView1.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                break;
            case 2:
                textView2.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                break;
            case 3:
                textView3.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                break;
        }
    }

    /**
     * The sortType parameter hides the field of the same name; every caller here passes the field.
     */
    private void listHttp(final boolean isLast, final String direction, String sortType) {
        // The query combines the category id, current page, fixed num 10 and distance 20, the sort
        // code and the stored coordinates. For id "12", page 1 and price ascending, it sends
        // class_id=12&page=1 and sortType=3.
        OkGo.<String>get("https://api.example/port/lobby/goodsList?class_id=" + id + "&page=" + page + "&num=10&distance=20&sortType=" +
                sortType + "&goods_name=&lng=" + ShareprefaceUtils.readLng(getActivity()) + "&lat=" + ShareprefaceUtils.readLat(getActivity()))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // code and message come from org.json first. A missing field throws
                            // JSONException, skipping the list update, while the indicator below
                            // is still finished.
                            JSONObject  object = new JSONObject(response.body());
                            int code = object.getInt("code");
                            String message = object.getString("message");
                            if (code == 200) {
                                LobbyGoodsListBean goodsListBean = JSON.parseObject(response.body(), LobbyGoodsListBean.class);
                                isHasMore = goodsListBean.getData().isHasmore();
                                // isLast only reflects the previous reply's hasmore; this reply's
                                // rows are still appended.
                                if (isLast) {
                                    Toast.makeText(getActivity(), "没有更多商品了", Toast.LENGTH_SHORT).show();
                                }
                                if (direction.equals("down")) {
                                    // A refresh clears listBeen before its request, a sort tap
                                    // only here; item clicks read the adapter either way.
                                    listBeen.clear();
                                    adapter.setNewData(goodsListBean.getData().getList());
                                } else if (direction.equals("up")) {
                                    adapter.addData(goodsListBean.getData().getList());
                                }
                                // listBeen mirrors the adapter: emptied then refilled for "down",
                                // extended for "up".
                                listBeen.addAll(goodsListBean.getData().getList());
                                // Skipped on code 400 or a parse error, so the next load asks for
                                // the same page.
                                page++;
                            } else if (code == 400) {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Placed after the try block so the indicator stops whatever the reply
                        // code.
                        if ("down".equals(direction)) {
                            smartRefreshLayout.finishRefresh();
                        } else if (direction.equals("up")) {
                            smartRefreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Stops the indicator for a failed request as well; page and the rows stay
                        // as they were.
                        if ("down".equals(direction)) {
                            smartRefreshLayout.finishRefresh();
                        } else if (direction.equals("up")) {
                            smartRefreshLayout.finishLoadmore();
                        }
                        Toast.makeText(getActivity(), "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();

                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        // A pull to refresh also returns to sort "1"; the tab colours and price icon are not
        // changed here.
        sortType = "1";
        listBeen.clear();
        listHttp(false, "down", sortType);

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The request is made either way; isLast only decides whether its reply shows the no-more
        // toast.
        if (isHasMore) {
            listHttp(false, "up", sortType);
        } else {
            listHttp(true, "up", sortType);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels this fragment's tagged requests so no reply reaches views that are gone.
        OkGo.getInstance().cancelTag(this);
    }
}
