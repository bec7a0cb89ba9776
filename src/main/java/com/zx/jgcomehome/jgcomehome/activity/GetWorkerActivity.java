/*
 * Lists technicians for one service class near a given location and returns the one the user taps.
 * The class id and coordinates come from the launching Intent. initHttp requests one page of ten
 * from getTech and either replaces the adapter contents (mode "down", used for the first load and
 * pull-to-refresh) or appends to them (mode "up", used for load-more). Every request shares the
 * page counter: it is reset to 1 before a refresh and advanced after each successful reply.
 * Tapping a row sets result code 101 with the item under "worker" and closes the screen.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.zx.jgcomehome.jgcomehome.adapter.GetWorkerAdapter;
import com.zx.jgcomehome.jgcomehome.bean.GetWorkerBean;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择技师
 */
public class GetWorkerActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private GetWorkerAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Running copy of every technician received since the last refresh. onRefresh clears it and
     * each successful page appends to it, alongside the adapter's own list.
     */
    private List<GetWorkerBean.DataBean.TechListBean> listBeen=new ArrayList<>();
    /**
     * Next page to request, starting at 1. Only a 200 reply advances it, so after an error the
     * same page is requested again. For example, after the first load page is 2, so load-more asks
     * for page 2 and a success leaves 3.
     */
    private int page=1;
    /**
     * Taken from the most recent successful reply; it stays false until one arrives.
     */
    private boolean ishasmore;//是否有更多数据
    private String classId;
    private String lat,lng;//经纬度
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_worker);
        classId=getIntent().getStringExtra("id");
        lat=getIntent().getStringExtra("lat");
        lng=getIntent().getStringExtra("lng");
        findViewById();
        // The initializer already sets page to 1; this reset keeps the first load in the same
        // state that onRefresh sets up.
        page=1;
        initHttp(false,"down");
    }

    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (ishasmore){
                    initHttp(false,"up");
                }else {
                    initHttp(true,"up");
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Page and the running list are reset before the "down" request, whose reply then
                // replaces the adapter contents with page 1.
                page=1;
                listBeen.clear();
                initHttp(false,"down");
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new GetWorkerAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent();
                // The clicked item is cast to Serializable to fit the extra; the caller receives
                // it together with result code 101.
                intent.putExtra("worker",(Serializable)GetWorkerActivity.this.adapter.getItem(position));
                setResult(101,intent);
                finish();
            }
        });
    }

    /**
     * isfinish only controls the no-more toast. mode chooses between replacing ("down") and
     * appending ("up") and decides which refresh indicator is stopped; any other value updates
     * neither.
     */
    private void initHttp(final boolean isfinish , final String mode){
        OkGo.<String>get("https://port.service.example/port/Class_user/getTech?class_id="+classId+"&lng="+lng+"&lat="+lat+"&page="+page+"&num=10")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject=new JSONObject(response.body());
                            int code=jsonObject.getInt("code");
                            String message=jsonObject.getString("message");
                            if (code==200){
                                GetWorkerBean getWorkerBean= JSON.parseObject(response.body(),GetWorkerBean.class);
                                // Overwritten by every successful reply, so the next onLoadmore
                                // decides from the latest page.
                                ishasmore=getWorkerBean.getData().isHasmore();
                                if (isfinish){
                                    Toast.makeText(GetWorkerActivity.this, "没有更多技师了",Toast.LENGTH_SHORT).show();
                                }
                                if (mode.equals("down")){
                                    adapter.setNewData(getWorkerBean.getData().getTechList());
                                }else if (mode.equals("up")){
                                    adapter.addData(getWorkerBean.getData().getTechList());
                                }

                                listBeen.addAll(getWorkerBean.getData().getTechList());
                                page++;
                            }else if (code==400){
                                // The isNull guard lets a 400 reply without a token field still
                                // reach the message toast instead of failing in getBoolean.
                                if (!jsonObject.isNull("token")){
                                    boolean token = jsonObject.getBoolean("token");
                                    if (!token){
                                        ShareprefaceUtils.clearLogin(GetWorkerActivity.this);
                                        startActivity(new Intent(GetWorkerActivity.this,SmsLoginActivity.class));
                                    }
                                }
                                Toast.makeText(GetWorkerActivity.this, message,Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The indicator is stopped after the try/catch, so it also stops when the
                        // body fails to parse or code is neither 200 nor 400.
                        if (mode.equals("down")){
                            smartRefreshLayout.finishRefresh();
                        }else if (mode.equals("up")){
                            smartRefreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On network failure the indicator is stopped as well, and page is left
                        // unchanged so a retry asks for the same page.
                        if (mode.equals("down")){
                            smartRefreshLayout.finishRefresh();
                        }else if (mode.equals("up")){
                            smartRefreshLayout.finishLoadmore();
                        }
                        Toast.makeText(GetWorkerActivity.this, "网络连接失败,请稍后重试.",Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
