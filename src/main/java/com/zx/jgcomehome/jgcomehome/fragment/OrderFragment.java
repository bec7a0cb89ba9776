/*
 * Shows a paged list of the user's orders for one status filter chosen by the "type" argument.
 * onCreateView, onRefresh and onLoadmore map type 1 to 6 onto an order_status value and call
 * orderList. orderList fetches ten orders for the current page, replaces or appends them in
 * OrderAdapter, and advances page on success. The fields page, isHasMore and type carry state
 * between these calls: a refresh resets page to 1, and load-more reads the hasmore flag from the
 * last successful reply.
 */
package com.zx.jgcomehome.jgcomehome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.zx.jgcomehome.jgcomehome.activity.OrderInfoActivity;
import com.zx.jgcomehome.jgcomehome.activity.SmsLoginActivity;
import com.zx.jgcomehome.jgcomehome.adapter.OrderAdapter;
import com.zx.jgcomehome.jgcomehome.bean.OrderListBean;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends Fragment implements OnRefreshListener, OnRefreshLoadmoreListener {


    private View view;
    private RecyclerView recyclerView;
    /**
     * Collects every order received since the last reset; it is cleared together with page on
     * create and on refresh.
     */
    private List<OrderListBean.DataBeanX.DataBean> listBeen = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Stores the filter in the arguments under "type"; onCreateView reads it back and uses 1 when
     * it is missing.
     */
    public static OrderFragment newInstance(int pos) {
        Bundle args = new Bundle();
        args.putInt("type", pos);
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order, container, false);
        findViewById();


        // Paging is reset here because the fragment object can be kept beyond its view, so a
        // recreated view starts again from the first page.
        page = 1;
        listBeen.clear();
        type = getArguments().getInt("type", 1);

        // type picks the order_status query value: 1 sends an empty status, and 2 to 6 send 10,
        // 20, 30, 35 and 50; any other type sends no request.
        if (type == 1) {
            orderList("", false, "down");
        } else if (type == 2) {
            orderList("10", false, "down");
        } else if (type == 3) {
            orderList("20", false, "down");
        } else if (type == 4) {
            orderList("30", false, "down");
        } else if (type == 5) {
            orderList("35", false, "down");
        } else if (type == 6) {
            orderList("50", false, "down");
        }
        return view;
    }

    private void findViewById() {

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);


        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new OrderAdapter();
        recyclerView.setAdapter(adapter);
        // The adapter shows this layout whenever its data is empty, including after a refresh that
        // returns no orders.
        adapter.setEmptyView(R.layout.emptyorder_layout, (ViewGroup) recyclerView.getParent());

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //这里跳到订单详情
                Intent intent = new Intent(getActivity(), OrderInfoActivity.class);
                // Reads the tapped order's id through the fragment's adapter field, not the
                // listener parameter, and passes it to OrderInfoActivity.
                intent.putExtra("id", OrderFragment.this.adapter.getItem(position).getId());
                startActivity(intent);
            }
        });

    }

    /**
     * The 1-based page sent with the next request. It grows only after a successful reply, so a
     * failed load-more retries the same page. Example: after a refresh page is 1, the reply moves
     * it to 2, and the next load-more asks for page 2.
     */
    private int page = 1;
    private OrderAdapter adapter;

    /**
     * Builds the query from the token, the status filter, the current page and a fixed size of 10.
     * A direction of "down" replaces the adapter data and "up" appends to it; isLast only adds the
     * no-more toast after a successful reply.
     */
    private void orderList(final String type, final boolean isLast, final String direction) {
        OkGo.<String>get("https://api.example/port/order_user?token=" + ShareprefaceUtils.readToken(getActivity()) + "&order_status=" + type + "&page=" + page + "&num=10")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject object = new JSONObject(response.body());
                            int code = object.getInt("code");
                            String message = object.getString("message");
                            if (code == 200) {
                                OrderListBean bean = JSON.parseObject(response.body(), OrderListBean.class);

                                // Saved for the next onLoadmore, which passes isLast true once the
                                // server reports nothing more.
                                isHasMore = bean.getData().isHasmore();
                                if (isLast) {
                                    Toast.makeText(getActivity(), "没有更多商品了", Toast.LENGTH_SHORT).show();
                                }
                                if (direction.equals("down")) {
                                    adapter.setNewData(bean.getData().getData());
                                } else if (direction.equals("up")) {
                                    adapter.addData(bean.getData().getData());
                                }

                                listBeen.addAll(bean.getData().getData());
                                page++;

                            } else if (code == 400) {
                                if (!object.getBoolean("token")) {
                                    ShareprefaceUtils.clearLogin(getActivity());
                                    startActivity(new Intent(getActivity(), SmsLoginActivity.class));
                                }
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Placed after the try so the spinner stops for every reply, including
                        // codes other than 200 and 400 and bodies that fail to parse.
                        if (("down").equals(direction)) {
                            smartRefreshLayout.finishRefresh();
                        } else if (direction.equals("up")) {
                            smartRefreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Stops the spinner that started the request before showing the failure
                        // toast, so the list can be pulled again.
                        if (direction.equals("down")) {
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

        // Starting again from page 1 makes the reply replace the list through the "down" branch.
        page = 1;
        listBeen.clear();
        if (type == 1) {
            orderList("", false, "down");
        } else if (type == 2) {
            orderList("10", false, "down");
        } else if (type == 3) {
            orderList("20", false, "down");
        } else if (type == 4) {
            orderList("30", false, "down");
        } else if (type == 5) {
            orderList("35", false, "down");
        } else if (type == 6) {
            orderList("50", false, "down");
        }

    }

    private boolean isHasMore;
    private int type;

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {

        // Both branches still request the next page; when isHasMore is false the request goes out
        // with isLast true, so a successful reply also shows the no-more toast.
        if (isHasMore) {
            if (type == 1) {
                orderList("", false, "up");
            } else if (type == 2) {
                orderList("10", false, "up");
            } else if (type == 3) {
                orderList("20", false, "up");
            } else if (type == 4) {
                orderList("30", false, "up");
            } else if (type == 5) {
                orderList("35", false, "up");
            } else if (type == 6) {
                orderList("50", false, "up");
            }
        } else {
            if (type == 1) {
                orderList("", true, "up");
            } else if (type == 2) {
                orderList("10", true, "up");
            } else if (type == 3) {
                orderList("20", true, "up");
            } else if (type == 4) {
                orderList("30", true, "up");
            } else if (type == 5) {
                orderList("35", true, "up");
            } else if (type == 6) {
                orderList("50", true, "up");
            }
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every request tagged with this fragment so no callback touches the views after
        // they are gone.
        OkGo.getInstance().cancelTag(this);
    }
}
