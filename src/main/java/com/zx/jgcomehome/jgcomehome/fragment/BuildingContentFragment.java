/*
 * Shows one category's listing from the lobby endpoint, ten rows per request, filtered by the
 * coordinates stored through ShareprefaceUtils. onCreateView and onRefresh both reset page to 1
 * and clear listBeen before sending a "down" request, whose reply replaces the adapter's rows.
 * onLoadmore sends an "up" request, whose reply is appended. page, isHasMore and listBeen are
 * shared between these paths, and only a code-200 reply advances page, sets isHasMore or adds
 * rows. Requests carry this fragment as their tag, so onDestroyView can cancel any that are still
 * pending.
 */
package com.zx.jgcomehome.jgcomehome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zx.jgcomehome.jgcomehome.adapter.BuildingContentAdapter;
import com.zx.jgcomehome.jgcomehome.bean.BuildingListBean;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of a category listing, loaded ten items at a time with pull-to-refresh and load-more.
 * Item clicks take the row from the adapter, which shows the rows that listBeen collects.
 */
public class BuildingContentFragment extends Fragment implements OnRefreshListener, OnRefreshLoadmoreListener {
    private RecyclerView recyclerView;
    private int type;
    private View view;
    private BuildingContentAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Next page to request, counted from 1. It moves forward only after a code-200 reply, so after
     * the first load it is 2, and a failed load-more asks for the same page again.
     */
    private int page = 1;
    private List<BuildingListBean.DataBean.ListBean> listBeen = new ArrayList<>();
    private Intent intent;
    /**
     * Taken from the hasmore flag of the last code-200 reply. It starts false, so a load-more
     * before any successful reply is sent with isLast true.
     */
    private boolean isHasMore;

    public BuildingContentFragment() {
    }

    /**
     * onCreateView reads the category id back from the "type" argument, so the fragment needs to
     * be built here rather than with the bare constructor, which leaves getArguments() null.
     */
    public static BuildingContentFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        BuildingContentFragment buildingContentFragment = new BuildingContentFragment();
        buildingContentFragment.setArguments(bundle);
        return buildingContentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_building_content, container, false);
        // The view can be rebuilt while this instance and its fields survive, so paging restarts
        // from page 1 with an empty list each time.
        page = 1;
        listBeen.clear();
        type = getArguments().getInt("type");
        findViewById();
        http(false, "down");
        return view;
    }

    private void findViewById() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BuildingContentAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.empty_layout, (ViewGroup) recyclerView.getParent());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                intent = new Intent(getActivity(), ServiceAndEvalutionActivity.class);
                // The row comes from the adapter that shows it: a refresh empties listBeen before
                // its reply arrives.
                intent.putExtra("id", "" + BuildingContentFragment.this.adapter.getItem(position).getId());
                startActivity(intent);
            }
        });
    }

    private void http(final boolean isLast, final String direction) {
        // Builds the query from the category id, the current page, a fixed num of 10, distance 20
        // and sortType 1, with lng and lat read from stored preferences. For type 7 on the first
        // load it asks for class_id=7&page=1.
        OkGo.<String>get("https://api.example/port/lobby?class_id=" + type + "&page=" + page + "&num=10&distance=20&sortType=1"
                + "&goods_name=&lng=" + ShareprefaceUtils.readLng(getActivity()) + "&lat=" + ShareprefaceUtils.readLat(getActivity()))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // code and message are read with org.json first. If either is missing,
                            // a JSONException skips the list update, yet the refresh or load-more
                            // indicator below is still finished.
                            JSONObject  object = new JSONObject(response.body());
                            int code = object.getInt("code");
                            String message = object.getString("message");
                            if (code == 200) {
                                BuildingListBean buildingListBean = JSON.parseObject(response.body(), BuildingListBean.class);
                                isHasMore = buildingListBean.getData().isHasmore();
                                // isLast only means the previous reply said there was nothing
                                // more; the request is still made and any rows it returns are
                                // still appended.
                                if (isLast) {
                                    Toast.makeText(getActivity(), "没有更多商品了", Toast.LENGTH_SHORT).show();
                                }
                                if (direction.equals("down")) {
                                    adapter.setNewData(buildingListBean.getData().getList());
                                } else if (direction.equals("up")) {
                                    adapter.addData(buildingListBean.getData().getList());
                                }
                                // For "down", onRefresh or onCreateView already cleared the list,
                                // so this rebuilds it from page 1.
                                listBeen.addAll(buildingListBean.getData().getList());
                                // Not reached on code 400 or a parse error, so page stays put for
                                // the next attempt.
                                page++;
                            } else if (code == 400) {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs after the try block so the pull or load indicator stops whatever
                        // the reply code was.
                        if ("down".equals(direction)) {
                            smartRefreshLayout.finishRefresh();
                        } else if (direction.equals("up")) {
                            smartRefreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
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
        listBeen.clear();
        http(false, "down");
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Both branches send the request; when there are no more pages, isLast makes the reply
        // show the no-more toast.
        if (isHasMore) {
            http(false, "up");
        } else {
            http(true, "up");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops requests tagged with this fragment so no reply touches views that no longer exist.
        OkGo.getInstance().cancelTag(this);
    }
}
