/*
 * Shows the user's goods in a paged list with pull-to-refresh and pull-up loading, and opens the
 * detail screen when a row is tapped. Every fetch goes through initHttp. It requests the current
 * page of 10 items, then either replaces the adapter data ("down") or appends to it ("up"), copies
 * the same items into listBeen and advances page. onResume and onRefresh reset page to 1 and clear
 * listBeen before fetching, so both lists start over together. Back handling depends on the from
 * extra: "order" restarts MainActivity in a fresh task, and "main" simply finishes.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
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
import com.zx.jgcomehome.jgcomehome.MainActivity;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.adapter.GoodsListAdapter;
import com.zx.jgcomehome.jgcomehome.bean.GoodsListBean;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnRefreshLoadmoreListener {

    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private GoodsListAdapter adapter;
    /**
     * Next page to request, starting at 1; it is incremented only after a code-200 reply, so a
     * failed load retries the same page.
     */
    private int page = 1;
    private Intent intent;
    private String from;
    /**
     * The hasmore flag from the last successful reply; onLoadmore uses it to decide whether to
     * warn that this is the last page.
     */
    private boolean isHasMore;
    /**
     * Mirrors the rows shown by the adapter so a click position can be mapped to a goods id; it
     * must be cleared whenever the adapter data is replaced.
     */
    private List<GoodsListBean.DataBean.ListBean> listBeen = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        from = getIntent().getStringExtra("from");
        findViewById();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page on every resume, which also picks up changes made in the
        // detail or publish screens.
        page = 1;
        listBeen.clear();
        initHttp(false,"down");
    }

    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.publish_tv).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GoodsListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                intent = new Intent(GoodsListActivity.this,GoodsInfoActivity.class);
                // The id is sent as an extra named id, which GoodsInfoActivity reads back with
                // getIntExtra.
                intent.putExtra("id",listBeen.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                // When from is neither "order" nor "main", including null, the back button does
                // nothing.
                if ("order".equals(from)){
                    Intent intent = new Intent(this, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK drops the existing back stack, so
                    // MainActivity becomes the only screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }else if ("main".equals(from)){
                    finish();
                }
                break;
            case R.id.publish_tv:
                // Publishing starts by choosing a category, with from set to "publish".
                intent = new Intent(this,ClassifyActivity.class);
                intent.putExtra("from","publish");
                startActivity(intent);
                break;
        }
    }
    /**
     * 网络请求
     * isLast：(上拉加载更多时) 是否是最后一页
     * direction:down 下拉刷新  up 上拉加载更多
     */
    private void initHttp(final boolean isLast, final String direction) {
        // status is sent empty and num is fixed at 10 items per page; page is read when the URL is
        // built, so callers must set it before the call.
        OkGo.<String>get("https://api.backend.example/port/goods?token="+ShareprefaceUtils.readToken(GoodsListActivity.this)+"&status="+"&page="+page + "&num="+10)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            if (code == 200){
                                GoodsListBean goodsListBean = JSON.parseObject(response.body(), GoodsListBean.class);
                                isHasMore = goodsListBean.getData().isHasmore();
                                // The last-page toast depends only on the caller's isLast, which
                                // was derived from the previous reply.
                                if (isLast){
                                    Toast.makeText(GoodsListActivity.this,"没有更多商品了",Toast.LENGTH_SHORT).show();
                                }
                                // "down" replaces the adapter contents and "up" appends to them.
                                // listBeen is always appended, which keeps it in step with the
                                // adapter because the "down" callers clear it first. Example:
                                // after pages 1 and 2, both hold 20 items and page is 3.
                                if (direction.equals("down")) {
                                    adapter.setNewData(goodsListBean.getData().getList());
                                } else if (direction.equals("up")) {
                                    adapter.addData(goodsListBean.getData().getList());
                                }
                                listBeen.addAll(goodsListBean.getData().getList());
                                page++;
                            }else if (code == 400){
                                Boolean token = jsonObject.getBoolean("token");
                                if (!token){
                                    ShareprefaceUtils.clearLogin(GoodsListActivity.this);
                                    startActivity(new Intent(GoodsListActivity.this, SmsLoginActivity.class));
                                }
                                Toast.makeText(GoodsListActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the try/catch so the refresh or load-more indicator stops
                        // even when the body is not valid JSON or the code is not 200.
                        if (direction.equals("down")) {
                            smartRefreshLayout.finishRefresh();
                        } else if (direction.equals("up")) {
                            smartRefreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The indicator also stops on transport errors; page and both lists stay
                        // unchanged.
                        if (direction.equals("down")) {
                            smartRefreshLayout.finishRefresh();
                        } else if (direction.equals("up")) {
                            smartRefreshLayout.finishLoadmore();
                        }
                        Toast.makeText(GoodsListActivity.this,"网络连接失败,请稍后重试.",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Same reset as onResume, so a pull-down always restarts at page 1.
        page = 1;
        listBeen.clear();
        initHttp(false,"down");
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // isHasMore comes from the previous reply, so the toast appears on the load after the one
        // that reported no more items.
        if (isHasMore){
            initHttp(false,"up");
        }else {
            //没有更多时照常请求,并提示已是最后一页
            initHttp(true,"up");
        }
    }
    /**
     * Repeats the back-button handling for the hardware key. The key press is consumed (returns
     * true) for every from value, so with any other value the key does nothing.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ("order".equals(from)){
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }else if ("main".equals(from)){
                finish();
            }
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
