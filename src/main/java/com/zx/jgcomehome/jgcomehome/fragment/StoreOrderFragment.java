/*
 * Shows a paged list of store orders filtered by status: the "type" argument 1 to 5 maps to
 * order_status "", "20", "30", "35" or "40". Each onResume and each pull-to-refresh resets page to
 * 1 and replaces the adapter's contents, while load-more appends the next page of 10. orderList
 * moves page forward only after a successful response, and isHasMore from the latest response
 * decides whether load-more shows the end-of-list toast. Tapping an item opens
 * StoreOrderInfoActivity with that order's id.
 */
package com.zx.jgcomehome.jgcomehome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.zx.jgcomehome.jgcomehome.activity.SmsLoginActivity;
import com.zx.jgcomehome.jgcomehome.activity.StoreOrderInfoActivity;
import com.zx.jgcomehome.jgcomehome.adapter.StoreOrderAdapter;
import com.zx.jgcomehome.jgcomehome.bean.StoreOrderListBean;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreOrderFragment extends Fragment implements OnRefreshListener, OnRefreshLoadmoreListener {

    private View view;
    private int type;
    private RecyclerView recyclerView;
    private StoreOrderAdapter adapter;
    /**
     * Collects every item loaded since the last reset; onResume and onRefresh clear it.
     */
    private List<StoreOrderListBean.DataBeanX.DataBean> listBeen = new ArrayList<>();
    /**
     * Number of the next page to request; orderList sends it and then increases it on success.
     */
    private int page = 1;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Stays false until a response arrives, so a load-more before then takes the isLast branch.
     */
    private boolean isHasMore;

    public static StoreOrderFragment newInstance(int sectionNumber) {
        Bundle args = new Bundle();
        args.putInt("type", sectionNumber);
        StoreOrderFragment fragment = new StoreOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order, container, false);
        page = 1;
        // Falls back to type 1 (all statuses) when the key is missing, but it still expects
        // arguments to exist.
        type = getArguments().getInt("type", 1);
        findViewById();
        return view;
    }

    private void findViewById() {
        recyclerView = view.findViewById(R.id.recyclerview);
        smartRefreshLayout = view.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new StoreOrderAdapter();
        recyclerView.setAdapter(adapter);
        // The empty-order layout is attached to the RecyclerView's parent and is shown while the
        // adapter holds no items.
        adapter.setEmptyView(R.layout.emptyorder_layout, (ViewGroup) recyclerView.getParent());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), StoreOrderInfoActivity.class);
                // The click parameter named adapter hides the field, so the field is reached
                // through StoreOrderFragment.this.
                intent.putExtra("id", StoreOrderFragment.this.adapter.getItem(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * direction "down" replaces the list and "up" appends to it; isLast only adds the toast, and
     * the request is still sent. Both the success and error paths stop the refresh or load-more
     * indicator that matches the direction.
     */
    private void orderList(String orderStatus, final boolean isLast, final String direction) {
        String url = "https://port.server.example/port/order_shop?token=" + ShareprefaceUtils.readToken(getActivity()) + "&order_status=" + orderStatus + "&page=" + page + "&num=10";
        Log.e("JGComeHome", "order_status: " + orderStatus + ", page: " + page);
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 200) {
                        StoreOrderListBean orderListBean = JSON.parseObject(response.body(), StoreOrderListBean.class);
                        isHasMore = orderListBean.getData().isHasmore();
                        // With isLast set, whatever page comes back is still shown after the
                        // toast.
                        if (isLast) {
                            Toast.makeText(getActivity(), "没有更多商品了", Toast.LENGTH_SHORT).show();
                        }
                        if (direction.equals("down")) {
                            adapter.setNewData(orderListBean.getData().getData());
                        } else if (direction.equals("up")) {
                            adapter.addData(orderListBean.getData().getData());
                        }
                        listBeen.addAll(orderListBean.getData().getData());
                        // Example: a refresh requests page 1 and leaves page at 2, so the next
                        // load-more asks for page 2 and leaves page at 3.
                        page++;
                    } else if (code == 400) {
                        // A 400 whose "token" is false clears the stored login and opens SMS
                        // login. If the "token" key is missing, JSONException skips the message
                        // toast.
                        if (!jsonObject.getBoolean("token")) {
                            ShareprefaceUtils.clearLogin(getActivity());
                            startActivity(new Intent(getActivity(), SmsLoginActivity.class));
                        }
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try/catch, so the indicator stops even when parsing failed.
                if (direction.equals("down")) {
                    smartRefreshLayout.finishRefresh();
                } else if (direction.equals("up")) {
                    smartRefreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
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
    public void onResume() {
        super.onResume();
        // The first page is reloaded every time the fragment resumes, for example on returning
        // from the order details.
        page = 1;
        listBeen.clear();
        if (type == 1) {
            orderList("", false, "down");
        } else if (type == 2) {
            orderList("20", false, "down");
        } else if (type == 3) {
            orderList("30", false, "down");
        } else if (type == 4) {
            orderList("35", false, "down");
        } else if (type == 5) {
            orderList("40", false, "down");
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        listBeen.clear();
        if (type == 1) {
            orderList("", false, "down");
        } else if (type == 2) {
            orderList("20", false, "down");
        } else if (type == 3) {
            orderList("30", false, "down");
        } else if (type == 4) {
            orderList("35", false, "down");
        } else if (type == 5) {
            orderList("40", false, "down");
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Both branches request the next page; isHasMore only chooses whether the end-of-list
        // toast appears.
        if (isHasMore) {
            if (type == 1) {
                orderList("", false, "up");
            } else if (type == 2) {
                orderList("20", false, "up");
            } else if (type == 3) {
                orderList("30", false, "up");
            } else if (type == 4) {
                orderList("35", false, "up");
            } else if (type == 5) {
                orderList("40", false, "up");
            }
        } else {
            if (type == 1) {
                orderList("", true, "up");
            } else if (type == 2) {
                orderList("20", true, "up");
            } else if (type == 3) {
                orderList("30", true, "up");
            } else if (type == 4) {
                orderList("35", true, "up");
            } else if (type == 5) {
                orderList("40", true, "up");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels this fragment's pending requests so their callbacks do not touch the views and
        // refresh layout of a destroyed view.
        OkGo.getInstance().cancelTag(this);
    }
}
