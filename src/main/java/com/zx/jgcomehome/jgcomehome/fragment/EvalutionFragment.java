/*
 * Lists paged evaluations for one goods item and lets the user filter them with four tabs: all,
 * good, normal and bad. Each tab click sets the filter value sent as the type parameter, recolours
 * the tabs through state and reloads page 1. The fragment itself is the refresh, load-more and
 * click listener, and every call ends in evalutionHttp, which replaces the list ("down") or
 * appends to it ("up"), advances page on code 200 and rewrites each tab label with its count from
 * data.evaluateCount. Requests are tagged with the fragment and cancelled when the view is
 * destroyed.
 */
package com.zx.jgcomehome.jgcomehome.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.adapter.EvalutionAdapter;
import com.zx.jgcomehome.jgcomehome.bean.ServiceEvalutionBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EvalutionFragment extends Fragment implements View.OnClickListener, OnRefreshListener, OnRefreshLoadmoreListener {
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Goods id, stored in the arguments under the key "type" and sent as goods_id.
     */
    private int id;
    private List<ServiceEvalutionBean.DataBean.ListBean> listBeen = new ArrayList<>();
    private boolean isHasMore;
    private TextView allTv;
    private TextView goodTv;
    private TextView normalTv;
    private TextView badTv;
    private View view;
    /**
     * Next page to request; it goes back to 1 on refresh and on tab clicks, and is advanced after
     * each response with code 200.
     */
    private int page = 1;
    private EvalutionAdapter adapter;
    /**
     * Current filter, sent as the type query parameter: "all", "true", "none" or "false",
     * depending on the selected tab.
     */
    private String type = "all";

    /**
     * The id is put under "type" because onCreateView reads it back with that same key.
     */
    public static EvalutionFragment newInstance(int id) {
        EvalutionFragment evalutionFragment = new EvalutionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", id);
        evalutionFragment.setArguments(bundle);
        return evalutionFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_evalution, container, false);
        id = getArguments().getInt("type");
        findViewById();
        evalutionHttp(false, "down", type);
        return view;
    }

    private void findViewById() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshListener(this);
        // Both setters register this fragment; the combined listener handles refresh as well as
        // load-more.
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        allTv = (TextView) view.findViewById(R.id.all_evalution);
        goodTv = (TextView) view.findViewById(R.id.good_evalution);
        normalTv = (TextView) view.findViewById(R.id.normal_evalution);
        badTv = (TextView) view.findViewById(R.id.bad_evalution);

        allTv.setOnClickListener(this);
        goodTv.setOnClickListener(this);
        normalTv.setOnClickListener(this);
        badTv.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new EvalutionAdapter();
        adapter.setEmptyView(R.layout.emptyevalution_layout, (ViewGroup) recyclerView.getParent());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Resetting page makes the "down" request below fetch the first page of the new filter and
        // replace the list.
        page = 1;
        switch (view.getId()) {
            case R.id.all_evalution:
                type = "all";
                state(1);
                break;
            case R.id.good_evalution:
                type = "true";
                state(2);
                break;
            case R.id.normal_evalution:
                type = "none";
                state(3);
                break;
            case R.id.bad_evalution:
                type = "false";
                state(4);
                break;
        }
        // Only the four tab views are registered with this listener, so one of the cases above has
        // always set type before this reload.
        evalutionHttp(false, "down", type);
    }

    /**
     * Paints all four tabs black and then the selected one red. Tab numbers follow the click
     * order: 1 is all, 2 is good, 3 is normal and 4 is bad; any other number leaves every tab
     * black.
     */
    private void state(int tab) {
        allTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_black));
        goodTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_black));
        normalTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_black));
        badTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_black));
        switch (tab) {
            case 1:
                allTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                break;
            case 2:
                goodTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                break;
            case 3:
                normalTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                break;
            case 4:
                badTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                break;
        }
    }

    private void evalutionHttp(final boolean isLast, final String direction, String type1) {
        // For example, goods id 12 on page 1 with the good filter requests
        // "goods_id=12&page=1&type=true&num=10".
        String urlName = "https://port.api.example/port/lobby/goodsEvaluate?goods_id=" + id + "&page=" + page + "&type=" + type1 + "&num=10";
        OkGo.<String>get(urlName).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // org.json reads code, message and the raw counts, while fastjson maps the
                    // body onto ServiceEvalutionBean for the list.
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 200) {
                        ServiceEvalutionBean evalutionBean = JSON.parseObject(response.body(), ServiceEvalutionBean.class);
                        // Load-more reads this flag and passes isLast=true once the server reports
                        // no further pages.
                        isHasMore = evalutionBean.getData().isHasmore();
                        if (isLast)
                            Toast.makeText(getActivity(), "没有更多评论了", Toast.LENGTH_SHORT).show();
                        if (direction.equals("down"))
                            adapter.setNewData(evalutionBean.getData().getList());
                        else if (direction.equals("up")) {
                            adapter.addData(evalutionBean.getData().getList());
                        }
                        listBeen.addAll(evalutionBean.getData().getList());
                        // page advances before the labels are filled, so a missing evaluateCount
                        // still leaves the list and page updated before the JSONException is
                        // caught.
                        page++;
                        // Each label is the count, a newline and the tab name; for example, an
                        // "all" count of 25 becomes "25", a line break and 全部.
                        allTv.setText(jsonObject.getJSONObject("data").getJSONObject("evaluateCount").getInt("all") + "\n" + "全部");
                        goodTv.setText(jsonObject.getJSONObject("data").getJSONObject("evaluateCount").getInt("true") + "\n" + "好评");
                        normalTv.setText(jsonObject.getJSONObject("data").getJSONObject("evaluateCount").getInt("none") + "\n" + "中评");
                        badTv.setText(jsonObject.getJSONObject("data").getJSONObject("evaluateCount").getInt("false") + "\n" + "差评");
                    } else if (code == 400) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Stops the indicator that matches the request direction on every success path,
                // including parse errors and codes other than 200.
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
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh keeps the current filter and reloads its first page.
        page = 1;
        listBeen.clear();
        evalutionHttp(false, "down", type);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // The next page is requested either way; isLast only adds the toast when the server has
        // already reported no more data.
        if (isHasMore) {
            evalutionHttp(false, "up", type);
        } else {
            evalutionHttp(true, "up", type);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels requests still tagged with this fragment, so their callbacks don't reach views
        // that are gone.
        OkGo.getInstance().cancelTag(this);
    }
}
