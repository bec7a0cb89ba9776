/*
 * Shows the signed-in user's coupons from a paged HTTP endpoint in a RecyclerView inside a
 * pull-to-refresh layout. newInstance stores the coupon type and a caller string in the arguments,
 * and onCreateView reads them back, wires the views and loads page 1. Refresh resets the page and
 * replaces the adapter data ("down"), while load-more appends the next page ("up"). When type is
 * 1, tapping a coupon either hands its id and price back to the hosting activity or opens
 * SearchActivity for its shop and class, depending on the caller string. Pending requests are
 * tagged with the fragment and cancelled in onDestroyView.
 */
package com.zx.jgcomehome.jgcomehome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.activity.SearchActivity;
import com.zx.jgcomehome.jgcomehome.adapter.CouponListAdapter;
import com.zx.jgcomehome.jgcomehome.bean.CouponListBean;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponFragment extends Fragment {
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Next page to request, starting at 1; it is reset on view creation and on refresh, and
     * advanced only after a response with code 200.
     */
    private int page = 1;
    /**
     * Holds the hasmore flag from the last successful response; load-more uses it to decide
     * whether to pass isLast.
     */
    private boolean isHasMore;
    private CouponListAdapter adapter;
    private int type;
    /**
     * Collects every page's coupons and is cleared at the same points where page is reset to 1.
     */
    private List<CouponListBean.DataBean.CouponsListBean> listBeen = new ArrayList<>();
    /**
     * Only the values "buy" and "read" change what a tap on a coupon does.
     */
    private String from;

    /**
     * Passing the values through a Bundle lets them survive when the system re-creates the
     * fragment.
     */
    public static CouponFragment newInstance(int type, String from) {
        CouponFragment fragment = new CouponFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon, container, false);
        // The same fragment instance can get a new view, for example when it comes back from the
        // back stack, so the paging state is reset here before the first load.
        page = 1;
        listBeen.clear();
        // This assumes the fragment was built through newInstance; without arguments,
        // getArguments() returns null.
        type = getArguments().getInt("type");
        from = getArguments().getString("from");
        findViewById(view);
        http(false, "down");
        return view;
    }

    private void findViewById(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more always sends a request for the next page; when the server reported no
                // more data, isLast makes the callback show a toast as well.
                if (isHasMore) {
                    http(false, "up");
                } else {
                    http(true, "up");
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Mirrors the reset in onCreateView, so the "down" response replaces the list
                // instead of appending to it.
                page = 1;
                listBeen.clear();
                http(false, "down");
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CouponListAdapter();
        adapter.setType(type);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.couponempty_layout, (ViewGroup) recyclerView.getParent());
        // Only type 1 coupons get a click listener; coupons of other types do nothing when tapped.
        if (1 == type) {
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if ("buy".equals(from)) {
                        Intent intent = new Intent();
                        // The callback parameter named adapter shadows the field, so the field is
                        // reached through CouponFragment.this; prefixing "" turns the values into
                        // strings.
                        intent.putExtra("couponsId", "" + CouponFragment.this.adapter.getItem(position).getId());
                        intent.putExtra("price", "" + CouponFragment.this.adapter.getItem(position).getMoney_zn());
                        // Hands the chosen coupon back to whatever started the hosting activity,
                        // using result code 501, and then closes that activity.
                        getActivity().setResult(501, intent);
                        getActivity().finish();
                    } else if ("read".equals(from)) {
                        Intent intent = new Intent(getActivity(), SearchActivity.class);
                        intent.putExtra("shopId", "" + CouponFragment.this.adapter.getItem(position).getShop_id());
                        intent.putExtra("classId", "" + CouponFragment.this.adapter.getItem(position).getClass_id());
                        startActivity(intent);
                    }
                }
            });
        }
    }


    private void http(final boolean isLast, final String direction) {
        // class_id and money are sent empty and num is fixed at 10. For example, page 2 with type
        // 1 gives "&class_id=&money=&page=2&num=10&type=1".
        String query = "&class_id=&money=&page=" + page + "&num=10&type=" + type;
        String allUrl = "https://port.api.example/port/user_coupons?token=" + ShareprefaceUtils.readToken(getActivity()) + query;
        // the token is kept out of the log
        Log.e("JGComeHome","url: " + query);
        OkGo.<String>get(allUrl).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // The body is parsed twice: org.json reads code and message, and fastjson maps
                    // the whole body onto CouponListBean.
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // Only code 200 changes the list and the page. Code 400 shows the server's
                    // message, and any other code changes nothing, although the indicator below is
                    // still finished.
                    if (code == 200) {
                        CouponListBean couponListBean = JSON.parseObject(response.body(), CouponListBean.class);
                        isHasMore = couponListBean.getData().isHasmore();
                        if (isLast) {
                            Toast.makeText(getActivity(), "没有更多优惠券了", Toast.LENGTH_SHORT).show();
                        }
                        if (direction.equals("down"))
                            adapter.setNewData(couponListBean.getData().getCoupons_list());
                        else if (direction.equals("up")) {
                            adapter.addData(couponListBean.getData().getCoupons_list());
                        }
                        listBeen.addAll(couponListBean.getData().getCoupons_list());
                        // For example, the first load requests page 1 and leaves page at 2, so the
                        // next load-more asks for page 2.
                        page++;
                    } else if (code == 400) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Every success path, including errors caught above, stops whichever indicator
                // this request started.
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
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels in-flight requests tagged with this fragment, so their callbacks don't run
        // against a view that is gone.
        OkGo.getInstance().cancelTag(this);
    }
}
